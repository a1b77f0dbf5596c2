/*
 * Keeps one image and paints it at the panel's top-left corner; kresli replaces it and requests a
 * repaint, so the next paint shows it.
 */
package gui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * The 700 by 700 canvas of the main window. It shows the last image handed to kresli.
 */
public class Kresli extends JPanel {

    public BufferedImage img;

    public void kresli(BufferedImage img) {
        this.img = img;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Until an image arrives, only the cleared background is painted.
        if (img != null) {
            g.drawImage(img, 0, 0, null);
        }
    }
}
