/*
 * Fieldless EventBus signal that the holder posts when the Wi-Fi-only setting stops a resume.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.event;

public class DownloadWifiEvent {
    public DownloadWifiEvent() {
    }
}
