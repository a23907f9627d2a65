package pl.teldabex.ikolx.data.contract.remote.dto;

import J4.c_2;

import T2.Y3_2;

import T5.a_2;

import androidx.annotation.Keep;

@Keep
public enum DeviceDuplicateMode {
    /**
     * Keep stops code shrinking from removing or renaming these constants.
     */
    @c_2(value = "new")
    NEW,
    @c_2(value = "reactivate")
    REACTIVATE;

    private static final a_2 $ENTRIES = Y3_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
