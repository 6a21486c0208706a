package com.vallenor.steptouch.controller.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkSpeed {


    long startTime;
    long endTime;
    long fileSize;
    private volatile int kilobytePerSec;
    private int POOR_BANDWIDTH = 150;
    private int AVERAGE_BANDWIDTH = 550;
    private int GOOD_BANDWIDTH = 2000;
    OkHttpClient client = new OkHttpClient();

    /**
     * Each call makes a new tester with its own OkHttpClient. Without a listener, a slow result
     * is only kept.
     */
    public static NetworkSpeed getInstance(NetworkSpeedListener networkSpeedListener) {
        NetworkSpeed speedTest = new NetworkSpeed();
        speedTest.netWorkSpeedListener = networkSpeedListener;
        return speedTest;
    }

    public int handleSpeed() {
        // Times one download of a fixed small image and estimates throughput from it.
        Request request = new Request.Builder().url("http://image10.bizrate-images.com/resize?sq=60&uid=2216744464").build();

        startTime = System.currentTimeMillis();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Thrown from the callback, this exception ends the callback only; the listener is
                // not notified.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                final int responseHeaderCount = response.headers().size();
                for (int i = 0; i < responseHeaderCount; i++) {
                }
                InputStream inputStream = response.body().byteStream();
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int nRead;
                    byte[] data = new byte[1024];
                    while ((nRead = inputStream.read(data)) != -1) {
                        buffer.write(data, 0, nRead);
                    }
                    buffer.toByteArray();
                    fileSize = buffer.size();
                } finally {
                    inputStream.close();
                }

                endTime = System.currentTimeMillis();
                //calculate time required to load
                double timeTakenMills = Math.floor(endTime - startTime);  // time taken in milliseconds
                double timeTakenSecs = timeTakenMills / 1000;  // divide by 1000 to get time in seconds
                // Assumes about 1024 KB of payload regardless of fileSize; for example 2000 ms
                // gives 1024 / 2.0 = 512 KB/s. A 0 ms elapsed time gives infinity, which rounds to
                // Integer.MAX_VALUE.
                kilobytePerSec = (int) Math.round(1024 / timeTakenSecs);

                // Only a result of 150 or below triggers the listener; the average and good
                // thresholds are not used here.
                if (kilobytePerSec <= POOR_BANDWIDTH && netWorkSpeedListener != null) {
                    //slow
                    netWorkSpeedListener.onOkNetworkSpeedClick();
                }

            }
        });
        // The request is asynchronous, so this returns the value from an earlier run, or 0 on the
        // first call, not this measurement; getKilobytePerSec gives it once the download is done.
        return kilobytePerSec;
    }

    public int getKilobytePerSec() {
        return kilobytePerSec;
    }

    private NetworkSpeedListener netWorkSpeedListener;

    public interface NetworkSpeedListener {
        void onOkNetworkSpeedClick();
    }
}
