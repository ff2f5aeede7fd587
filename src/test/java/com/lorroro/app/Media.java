package com.lorroro.app;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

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
}
