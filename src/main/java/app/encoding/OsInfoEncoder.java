/*
 * Encoder singleton that passes the platform, version, buildVersion and jailbroken fields of an
 * OsInfoData to the e_2 context, each paired with its own field key.
 */
package app.encoding;

import n4.c_2;
import n4.d_2;
import n4.e_2;

import java.io.IOException;

public final class OsInfoEncoder implements d_2 {
    public static final OsInfoEncoder INSTANCE = new OsInfoEncoder();
    public static final c_2 platformKey = c_2.a("platform");
    public static final c_2 versionKey = c_2.a("version");
    public static final c_2 buildVersionKey = c_2.a("buildVersion");
    public static final c_2 jailbrokenKey = c_2.a("jailbroken");

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        OsInfoBase osInfo = (OsInfoBase)value;
        e_2 context = (e_2)encoderContext;
        int platform = ((OsInfoData)osInfo).platform;
        // The int platform is passed with the context's e method and jailbroken with d, while the
        // two version fields use a.
        context.e(platformKey, platform);

        String version = ((OsInfoData)osInfo).version;
        context.a(versionKey, version);

        context.a(buildVersionKey, ((OsInfoData)osInfo).buildVersion);

        context.d(jailbrokenKey, ((OsInfoData)osInfo).jailbroken);
    }
}
