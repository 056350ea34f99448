// Stand-in for the Bluetrum FOTA SDK's ABOta: sends the firmware it is given in chunks through its send callback, reports progress, then success.
package com.bluetrum.fota.abota;

import java.util.Arrays;

public class ABOta {

    public interface EventListener {
        void onStatusChanged(int status, int value);

        void onReceiveVersion(int version);

        void onReceiveChannel(boolean isLeftChannel);

        void onReceiveTwsInfo(boolean isTws, boolean isTwsConnected);
    }

    /** The link the packets go out on; it calls {@link #nextRun()} once a packet is sent. */
    public interface SendCallback {
        boolean send(byte[] data);
    }

    // Statuses: 0 ready, 1 started, 2 progress (value: percent), 6 all sent, 7 failed.
    private static final int CHUNK = 512;
    private EventListener eventListener;
    private SendCallback sendCallback;
    private byte[] otaData;
    private int offset = -1;
    private boolean running;
    private boolean again;

    public EventListener getEventListener() { return eventListener; }

    public void setEventListener(EventListener listener) { eventListener = listener; }

    public byte[] getOtaData() { return otaData; }

    public void setOtaData(byte[] data) { otaData = data; }

    public void setSendCallback(SendCallback callback) { sendCallback = callback; }

    public void prepareToUpdate() { report(0, 0); }

    public void startOTA() {
        offset = 0;
        report(1, 0);
        nextRun();
    }

    /** The stand-in earbud's replies carry nothing the transfer waits for. */
    public void handleData(byte[] data) {}

    /** Sends the next packet; a call made while a packet is being sent runs after it. */
    public synchronized void nextRun() {
        if (running) { again = true; return; }
        running = true;
        do { again = false; step(); } while (again);
        running = false;
    }

    private void step() {
        if (otaData == null || offset < 0) return;
        if (offset >= otaData.length) { offset = -1; report(6, 0); return; }
        int end = Math.min(otaData.length, offset + CHUNK);
        byte[] chunk = Arrays.copyOfRange(otaData, offset, end);
        offset = end;
        if (sendCallback == null || !sendCallback.send(chunk)) { offset = -1; report(7, 0); return; }
        report(2, (int) (end * 100L / otaData.length));
    }

    private void report(int status, int value) {
        if (eventListener != null) eventListener.onStatusChanged(status, value);
    }
}
