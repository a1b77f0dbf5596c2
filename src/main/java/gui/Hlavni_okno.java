/*
 * Runs a small turtle-drawing program read from a text file and saves the result as a PNG image.
 * The load button picks the file. The draw button reads the move limit from the text field, then
 * scans the file one character at a time, turning each command letter and its bracketed number
 * into a call through Rozrad to left, right, pen or forward. Pen-down forward moves draw lines on
 * a 700 by 700 one-bit image, starting from its centre, and count toward the limit. Reaching the
 * limit or the end of the file calls ukonceni, which asks where to save the image, clears prubeh
 * and disables the draw button.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class Hlavni_okno extends javax.swing.JFrame {

    /**
     * The single window instance, built when the class loads and shown by main.
     */
    public static Hlavni_okno h = new Hlavni_okno();

    public File f;

    /**
     * Limit on pen-down forward moves, taken from the text field.
     */
    public int tahy;
    /**
     * Action code set by the parser from the last command letter and read by Rozrad.
     */
    public int pom = 0;
    /**
     * True while the parser waits for a command letter, false while it collects that command's
     * number; each closing bracket sets it back.
     */
    public boolean pomo = true;
    public boolean cis = true;
    public int del = 0;
    /**
     * Digits and minus signs of the number being read, grown by one character per digit and
     * emptied after each closing bracket.
     */
    public char[] cislo = new char[0];
    /**
     * Argument of the current command, shared by left, right, pen and forward; right and left may
     * negate it in place.
     */
    public int ci;

    /**
     * Current turtle position, starting at the image centre.
     */
    public int x = 350;
    public int y = 350;
    /**
     * Start point of the next line, set to the position after each drawn line or pen-up move.
     */
    public int xm = 350;
    public int ym = 350;
    /**
     * Count of pen-down forward moves made so far, compared against tahy.
     */
    public int krok = 0;
    /**
     * Heading from 0 to 3: 0 adds ci to y, 1 adds it to x, 2 subtracts it from y, 3 subtracts it
     * from x.
     */
    public int smer = 0;
    public boolean pen = false;

    public BufferedImage img;

    public Graphics g;

    public Graphics2D g2;

    /**
     * Cleared by ukonceni; it stops the reading loop and skips the final save in
     * ZadatActionPerformed.
     */
    public boolean prubeh = true;
    public boolean cek = false;

    Kresli k = new Kresli();

    public Hlavni_okno() {
        initComponents();
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.setSize(700, 700);
        p.setVisible(true);
        getContentPane().add(p);

        // One-bit image filled white, so lines drawn with the black g2 colour show on it.
        img = new BufferedImage(700, 700, BufferedImage.TYPE_BYTE_BINARY);
        g2 = img.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, 700, 700);
        g2.setColor(Color.black);
        g = img.getGraphics();
        k.setSize(700, 700);
        k.setVisible(true);
        p.add(k, BorderLayout.CENTER);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        Nacist = new javax.swing.JButton();
        T = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        Zadat = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });

        Nacist.setText("Načíst zadání");
        Nacist.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NacistActionPerformed(evt);
            }
        });

        jLabel1.setText("Počet tahů");

        Zadat.setText("Zadat tahy, nakreslit");
        Zadat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ZadatActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(358, 358, 358)
                        .addComponent(Nacist)
                        .addGap(54, 54, 54)
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(T, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Zadat)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The 695-pixel leading container gap pushes the control row down the window.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(695, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(Nacist)
                                .addComponent(T, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1)
                                .addComponent(Zadat)))
        );

        pack();
    }

    private void NacistActionPerformed(java.awt.event.ActionEvent evt) {                                       
        JFileChooser fc = new JFileChooser();
        int stav = fc.showOpenDialog(this);
        if (stav == JFileChooser.APPROVE_OPTION) {
            // Only stores the chosen program file; cancelling leaves f as it was.
            f = fc.getSelectedFile();
        }
    }                                      

    private void ZadatActionPerformed(java.awt.event.ActionEvent evt) {                                      
        // Text that is not an integer makes parseInt throw here, before the file is opened.
        tahy = Integer.parseInt(T.getText());
        try (FileReader fr = new FileReader(f)) {
            int c = 0;
            // Reading stops at end of file or once prubeh is cleared, which forward does through
            // ukonceni when the move limit is reached.
            while ((c = fr.read()) != -1 && prubeh) {
                // Command letters are only recognised here; any other character while waiting,
                // such as a space or newline, is skipped and the parser keeps waiting. For
                // "f(100)" the 'f' sets pom to 4, '(' is skipped, the digits build "100", and ')'
                // sets ci to 100 and calls forward.
                if (pomo) {
                    switch (c) {
                        case 'p':
                            pom = 3;
                            pomo = false;
                            break;
                        case 'r':
                            pom = 2;
                            pomo = false;
                            break;
                        case 'l':
                            pom = 1;
                            pomo = false;
                            break;
                        case 'f':
                            pom = 4;
                            pomo = false;
                            break;
                    }
                    continue;
                }

                if (c == '(') {
                    continue;
                }

                if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9' || c == '-') {
                    // Copies the buffer into one a character longer and appends c. Characters
                    // other than digits, '-' and brackets are ignored while an argument is being
                    // read.
                    char[] pp = new char[cislo.length];

                    for (int i = 0; i < pp.length; i++) {
                        pp[i] = cislo[i];
                    }

                    cislo = new char[cislo.length + 1];

                    for (int i = 0; i < pp.length; i++) {
                        cislo[i] = pp[i];
                    }

                    cislo[cislo.length - 1] = (char) c;

                    continue;
                }

                if (c == ')') {
                    // An empty buffer, as from "f()", makes parseInt throw, which ends reading
                    // through the catch below.
                    ci = Integer.parseInt(String.valueOf(cislo));
                    pomo = true;
                    cis = true;
                    cislo = new char[0];
                    Rozrad();
                    continue;
                }

            }
        } catch (Exception e) {
            // Any failure while reading, including a bad number, is only printed; the save step
            // below still runs if prubeh is set.
            System.out.println("Nastala chyba "+e);
        }
        // Skipped when ukonceni already ran from forward, so the save dialog is not shown twice.
        if (prubeh) {
            ukonceni();
        }
    }                                     

    private void formMouseClicked(java.awt.event.MouseEvent evt) {                                  
    }                                 

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Shows the instance h on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                h.setVisible(true);
            }
        });
    }

    public void Rozrad() {
        // The action codes come from the parser: 1 from 'l', 2 from 'r', 3 from 'p' and 4 from
        // 'f', each calling the move of its letter.
        switch (pom) {
            case 1:
                left();
                break;
            case 2:
                right();
                break;
            case 3:
                pen();
                break;
            case 4:
                forward();
                break;
        }
    }

    public void forward() {
        if (pen) {
            // A tahy of 0 means no limit. Only moves made with the pen down are counted.
            if (krok < tahy || tahy == 0) {

                krok += 1;

                switch (smer) {
                    case 0:
                        y += ci;
                        Obrazek();
                        break;
                    case 1:
                        x += ci;
                        Obrazek();
                        break;
                    case 2:
                        y -= ci;
                        Obrazek();
                        break;
                    case 3:
                        x -= ci;
                        Obrazek();
                        break;
                }
            }

            // Checked after every pen-down move: with tahy 3, the third move sets krok to 3 and
            // ends the run. With tahy 0, krok is at least 1 here, so the check does not match.
            if (krok == tahy) {
                ukonceni();
            }

        } else {
            // With the pen up the turtle moves without drawing, and the line after starts there.
            x += smer == 1 ? ci : smer == 3 ? -ci : 0;
            y += smer == 0 ? ci : smer == 2 ? -ci : 0;
            xm = x;
            ym = y;
        }
    }

    /**
     * Appends ".png" to the chosen name and writes img there. Cancelling leaves fi null, so the
     * write fails and only the message is printed; prubeh is cleared and the draw button disabled
     * either way.
     */
    public void ukonceni() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        File fi = null;
        
        int stav = fc.showSaveDialog(Nacist);
        if (stav == JFileChooser.APPROVE_OPTION) {
            fi = new File(fc.getSelectedFile()+".png");
        }
        try {
            ImageIO.write(img, "png", fi);
        } catch (Exception e) {
            System.out.println("Nastala chyba1"+e);
        }
        prubeh = false;
        Zadat.setEnabled(false);
        

    }

    public void pen() {
        // A positive number lowers the pen and zero or a negative number raises it, so p(1) draws
        // and p(0) stops drawing.
        if (ci <= 0) {
            pen = false;
        } else {
            pen = true;
        }
    }

    public void right() {
        if (ci >= 0) {
            // Turns by whole quarter turns: ci 450 gives 450 % 360 = 90, one step, so smer 1
            // becomes 2; ci 45 gives 0 steps and no turn. A negative ci is negated in place and
            // handed to left.
            smer = ((smer + (ci % 360) / 90) % 4);
        } else {
            ci *= -1;
            left();
        }
    }

    public void left() {
        if (ci >= 0) {
            // A negative result is wrapped by adding 4, so smer 0 with ci 90 gives 3. A negative
            // ci is negated in place and handed to right().
            smer = smer - ((ci % 360) / 90);
            if (smer < 0) {
                smer += 4;
            }
            smer %= 4;

        } else {
            ci *= -1;
            right();
        }
    }

    public void Obrazek() {
        System.out.println("obrazek");
        // Draws from the previous point (xm, ym) to the current position, then makes the current
        // position the start of the next line.
        g2.drawLine(x, y, xm, ym);
        xm = x;
        ym = y;
        k.kresli(img);

    }

    private javax.swing.JButton Nacist;
    private javax.swing.JTextField T;
    private javax.swing.JButton Zadat;
    private javax.swing.JLabel jLabel1;
}
