/*
 * Gson maps the JSON strings new and reactivate onto these two constants, and @Keep keeps the enum
 * from being removed or renamed by code shrinking.
 */
package pl.teldabex.ikolx.data.contract.remote.dto;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

@Keep
public enum DeviceDuplicateMode {
    @SerializedName(value = "new")
    NEW,
    @SerializedName(value = "reactivate")
    REACTIVATE;

    private static final EnumEntries<DeviceDuplicateMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DeviceDuplicateMode> getEntries() {
        return ENTRIES;
    }
}
