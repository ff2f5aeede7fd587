package com.lorroro.app;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Media files as the device's camera or another app leaves them, for the chat to send.
 */
public final class Media {
    private Media() {
    }

    /**
     * A JPEG photo of 640x480 (sky over sand) at file; returns file.
     */
    public static File photo(File file) throws IOException {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.CYAN);
        graphics.fillRect(0, 0, 640, 300);
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(0, 300, 640, 180);
        graphics.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * A file of size bytes standing for a recording (a video or a voice note) at file; returns
     * file.
     */
    public static File recording(File file, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * What a URL of the stand-in servers serves.
     */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
