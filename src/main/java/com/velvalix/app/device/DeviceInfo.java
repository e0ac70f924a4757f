/*
 * Holds the identifiers that DeviceInfoHelper.getDeviceInfo collects. Any field whose read failed
 * or was not permitted stays null.
 */
package com.velvalix.app.device;

public class DeviceInfo {
    private String imei;
    private String deviceId;
    private String simSerial;
    private String macAddress;
    /**
     * Set by DeviceInfoHelper from the file-backed id, which stays the same until the app's files
     * are removed.
     */
    private String installationId;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The terminal id sent to app.init: the device id, which stays the same across starts.
     */
    public String getTerminalInfo() {
        return deviceId;
    }

    public void setSimSerial(String simSerial) {
        this.simSerial = simSerial;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }
}
