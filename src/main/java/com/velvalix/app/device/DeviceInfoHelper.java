/*
 * Collects device identifiers into a DeviceInfo. It reads the phone IMEI and SIM serial when
 * READ_PHONE_STATE is granted, plus the Wi-Fi MAC, a device UUID and an installation id.
 * DeviceIdentity derives the device UUID once, from the stored value or else from ANDROID_ID, the
 * phone id or a random value, and saves it in shared preferences. InstallationId keeps a random
 * UUID in a file in the app's files directory. Both ids stay in static fields after the first
 * call, so later calls skip the preferences and file reads.
 */
package com.velvalix.app.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceInfoHelper {

    /**
     * Builds a new DeviceInfo on each call. Reads that fail or lack READ_PHONE_STATE leave their
     * fields null. The device and installation ids are cached for the whole process.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


        // Each phone read is guarded and caught on its own, so a failed IMEI read still lets the
        // SIM serial be read.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                info.setImei(tm.getDeviceId());
            } catch (Exception e) {
                Log.e("device", "read imei error ", e);
            }
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                info.setSimSerial(tm.getSimSerialNumber());
            } catch (Exception e) {
                Log.e("device", "read sn error ", e);
            }
        }
        WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // This read has no permission check or try block, so any exception here propagates out of
        // getDeviceInfo.
        WifiInfo wifi_info = wifi_service.getConnectionInfo();
        info.setMacAddress(wifi_info.getMacAddress());

        info.setDeviceId(getDeviceUuid(context));

        info.setInstallationId(InstallationId.getInstallationId(context));

        return info;
    }

    static String getDeviceUuid(Context context) {
        DeviceIdentity identity = new DeviceIdentity(context);
        // Constructing DeviceIdentity fills the shared static UUID if it is not set yet. toString
        // gives the hyphenated 36-character form.
        return identity.getDeviceUuid().toString();
    }

    static class InstallationId {
        private static String cachedId = null;

        /**
         * Synchronized so that two first calls cannot both create the file. If creating or reading
         * it fails, the error is rethrown unchecked and cachedId stays null, so the next call
         * tries again.
         */
        public synchronized static String getInstallationId(Context context) {
            if (cachedId == null) {
                File installationFile = new File(context.getFilesDir(), "INSTALLATION");
                try {
                    if (!installationFile.exists()) {
                        writeInstallationFile(installationFile);
                    }
                    cachedId = readInstallationFile(installationFile);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return cachedId;
        }

        private static String readInstallationFile(File installationFile)
                throws IOException {
            RandomAccessFile f = new RandomAccessFile(installationFile, "r");
            // Reads the whole file. The written UUID is 36 ASCII characters, so new String decodes
            // it unchanged.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }

        private static void writeInstallationFile(
                File installationFile) throws IOException {
            // FileOutputStream replaces any existing content, but this runs only when the file is
            // missing.
            FileOutputStream out = new FileOutputStream(installationFile);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }

    /**
     * Derives one UUID per device and shares it through a static field, so every instance returns
     * the same value.
     */
    static class DeviceIdentity {

        /**
         * Volatile so that the unsynchronized null check in the constructor sees a UUID fully
         * published by another thread.
         */
        protected volatile static UUID deviceUuid;

        public DeviceIdentity(Context context) {
            if (deviceUuid == null) {
                synchronized (DeviceIdentity.class) {
                    if (deviceUuid == null) {
                        final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                        final String id = prefs.getString("device_id", null);

                        // A stored id always wins over recomputing, so the UUID stays fixed even
                        // if the fallback chain would now give another value.
                        if (id != null) {
                            // Use the ids previously computed and stored in the prefs file
                            deviceUuid = UUID.fromString(id);
                        } else {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // Use the Android ID unless it's broken, in which case fallback on deviceId,
                            // unless it's not available, then fallback on a random number which we store
                            // to a prefs file
                            try {
                                // nameUUIDFromBytes gives the same UUID for the same bytes, so one
                                // ANDROID_ID always maps to one UUID. A missing id and the listed
                                // value are excluded and fall through to the phone id.
                                if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                                } else {
                                    String deviceId = null;
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                        try {
                                            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                        } catch (Exception e) {
                                            Log.e("device", "read device id error ", e);
                                        }
                                    }
                                    // A random UUID differs on each computation, so it stays fixed
                                    // only through the preferences write below.
                                    deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                                }
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException(e);
                            }

                            // Write the value out to the prefs file
                            prefs.edit().putString("device_id", deviceUuid.toString()).apply();
                        }
                    }
                }
            }
        }

        public UUID getDeviceUuid() {
            return deviceUuid;
        }
    }
}
