package com.talrira.im.ui.udp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talrira.im.MyApplication;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * The presence socket: a UDP socket to the server's presence port (AppUtils.useUdpIp /
 * useUdpPort). run() opens it and, until stop(), hands every datagram received to the app as a
 * local broadcast "udpRcvMsg" (the text in the extra of that name); send() reports to the server.
 */
public class UdpClient implements Runnable {
    public static final String ACTION = "udpRcvMsg";
    private volatile DatagramSocket socket;
    private volatile boolean life;
    private InetAddress address;
    private int port;

    @Override
    public void run() {
        try {
            address = InetAddress.getByName(AppUtils.useUdpIp());
            port = AppUtils.useUdpPort();
            socket = new DatagramSocket();
            life = true;
            byte[] buffer = new byte[4096];
            while (life) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                        .sendBroadcast(new Intent(ACTION).putExtra(ACTION, text));
            }
        } catch (IOException | RuntimeException e) {
            if (life) LogUtils.e("UdpClient: " + e);
        } finally {
            life = false;
            if (socket != null) socket.close();
        }
    }

    public boolean isUdpLife() {
        return life;
    }

    public void send(String message) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, address, port));
    }

    public void stop() {
        life = false;
        DatagramSocket s = socket;
        if (s != null) s.close();
    }
}
