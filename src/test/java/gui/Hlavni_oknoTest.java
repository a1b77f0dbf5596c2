/*
 * Drives the main window end to end, as a user would. The click helper presses a button on the
 * event thread while this thread polls for a file chooser and approves it with a given file. The
 * draw helper combines three steps: loading a command file, setting the turn limit, and drawing,
 * which saves a PNG that it reads back. The sides helper checks pixels at the midpoints of a
 * square's sides and at its centre. Tests share a temporary folder, and Swing state is touched
 * only through invokeLater or invokeAndWait.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the main window through its own buttons under an X display; a modal file chooser is
 * approved from here.
 */
public class Hlavni_oknoTest {

    /**
     * The square tests expect this to draw a closed outline from (350,350) to (450,450), with four
     * sides of 100 pixels.
     */
    static final String CTVEREC = "p(1) f(100) r(90) f(100) r(90) f(100) r(90) f(100)";
    /**
     * These are opaque black and white as ARGB ints, the form getRGB returns.
     */
    static final int CERNA = 0xFF000000;
    static final int BILA = 0xFFFFFFFF;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is a depth-first search in component order that returns the first match or null. A null
     * text accepts any component of the type. Text is compared only on buttons and labels, so
     * other types never match a non-null text.
     */
    static <T extends Component> T najdi(Container c, Class<T> typ, String text) {
        for (Component d : c.getComponents()) {
            if (typ.isInstance(d) && (text == null
                    || d instanceof AbstractButton && text.equals(((AbstractButton) d).getText())
                    || d instanceof JLabel && text.equals(((JLabel) d).getText()))) {
                return typ.cast(d);
            }
            if (d instanceof Container) {
                T t = najdi((Container) d, typ, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the button and approves every file chooser it opens with the file; returns how many opened. */
    static int klikni(AbstractButton b, File soubor) throws Exception {
        AtomicBoolean hotovo = new AtomicBoolean();
        // The click runs on the event thread because a modal chooser blocks doClick until it
        // closes, and this thread must stay free to approve it.
        SwingUtilities.invokeLater(() -> {
            b.doClick();
            hotovo.set(true);
        });
        int dialogy = 0;
        // The test fails if the click has not returned within 20 seconds.
        long konec = System.currentTimeMillis() + 20000;
        while (!hotovo.get()) {
            assertTrue("the click did not end", System.currentTimeMillis() < konec);
            for (Window w : Window.getWindows()) {
                // Only showing windows are searched, so a chooser that is already closed is not
                // counted or approved again.
                JFileChooser fc = w.isShowing() ? najdi(w, JFileChooser.class, null) : null;
                if (fc != null) {
                    dialogy++;
                    // invokeAndWait lets the approval close the dialog before the next poll looks
                    // at the windows.
                    SwingUtilities.invokeAndWait(() -> {
                        fc.setSelectedFile(soubor);
                        fc.approveSelection();
                    });
                }
            }
            Thread.sleep(50);
        }
        return dialogy;
    }

    /** Loads the commands, sets Počet tahů, draws and saves once; returns the saved image. */
    BufferedImage kresli(Hlavni_okno o, String prikazy, String tahy) throws Exception {
        File zadani = tmp.newFile();
        Files.writeString(zadani.toPath(), prikazy);
        assertEquals(1, klikni(najdi(o, AbstractButton.class, "Načíst zadání"), zadani));
        // The first text field found is taken to be the Počet tahů field.
        SwingUtilities.invokeAndWait(() -> najdi(o, JTextField.class, null).setText(tahy));
        // nanoTime keeps each saved name distinct, and the image is read from that name plus .png.
        File nazev = new File(tmp.getRoot(), "obr" + System.nanoTime());
        assertEquals(1, klikni(najdi(o, AbstractButton.class, "Zadat tahy, nakreslit"), nazev));
        return ImageIO.read(new File(nazev + ".png"));
    }

    static void strany(BufferedImage img, int x1, int y1, int x2, int y2, boolean... nakreslene) {
        // For (350,350,450,450), sx and sy are 400. The points (350,400), (400,450), (450,400) and
        // (400,350) are the left, bottom, right and top sides, since y grows downward.
        // nakreslene[i] chooses black or white for each point.
        int sx = (x1 + x2) / 2, sy = (y1 + y2) / 2;
        int[][] body = {{x1, sy}, {sx, y2}, {x2, sy}, {sx, y1}};
        for (int i = 0; i < 4; i++) {
            assertEquals("side " + i, nakreslene[i] ? CERNA : BILA, img.getRGB(body[i][0], body[i][1]));
        }
        assertEquals(BILA, img.getRGB(sx, sy));
    }

    @Test
    public void startUkazeOknoSPlatnemATlacitky() throws Exception {
        // The window appears asynchronously, so the test polls the static h for up to 10 seconds.
        Hlavni_okno.main(new String[0]);
        long konec = System.currentTimeMillis() + 10000;
        while (!Hlavni_okno.h.isShowing() && System.currentTimeMillis() < konec) {
            Thread.sleep(50);
        }
        Hlavni_okno h = Hlavni_okno.h;
        assertTrue(h.isShowing());
        assertTrue(h.k.isShowing());
        assertEquals(700, h.k.getWidth());
        assertNotNull(najdi(h, AbstractButton.class, "Načíst zadání"));
        assertNotNull(najdi(h, JLabel.class, "Počet tahů"));
        assertNotNull(najdi(h, AbstractButton.class, "Zadat tahy, nakreslit"));
    }

    @Test
    public void nacteniZadaniVybereSoubor() throws Exception {
        Hlavni_okno o = new Hlavni_okno();
        File zadani = tmp.newFile("zadani.txt");
        assertEquals(1, klikni(najdi(o, AbstractButton.class, "Načíst zadání"), zadani));
        assertEquals(zadani, o.f);
    }

    @Test
    public void nakresliAUloziCtverec() throws Exception {
        Hlavni_okno o = new Hlavni_okno();
        // The limit is given as 0 and all four sides are expected, so this test treats 0 as no
        // limit.
        BufferedImage img = kresli(o, CTVEREC, "0");
        strany(img, 350, 350, 450, 450, true, true, true, true);
        BufferedImage platno = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
        // The on-screen canvas is painted into an off-screen image. Pixels on each side, at the
        // centre and outside the square at (250,400) must match the saved file.
        SwingUtilities.invokeAndWait(() -> o.k.paint(platno.getGraphics()));
        for (int[] b : new int[][] {{350, 400}, {400, 450}, {450, 400}, {400, 350}, {400, 400}, {250, 400}}) {
            assertEquals(img.getRGB(b[0], b[1]), platno.getRGB(b[0], b[1]));
        }
    }

    @Test
    public void kazdePismenoVolaSvujTahAPeroJenProKladneCislo() throws Exception {
        Hlavni_okno o = new Hlavni_okno();
        // Here x(7) is an unknown letter, and both p(0) and the later p(-3) lift the pen, so the
        // pen ends up.
        BufferedImage img = kresli(o, "p(1) r(270) f(50) x(7) l(90) f(30) p(0) f(10) p(1) p(-3) f(10)", "0");
        assertFalse(o.pen);
        assertEquals(2, o.smer);
        assertEquals(300, o.x);
        // The pen-up moves go on without drawing.
        assertEquals(300, o.y);
        assertEquals(BILA, img.getRGB(300, 315));
        assertEquals(2, o.krok);
    }

    @Test
    public void otaceniVlevoAVpravo() {
        Hlavni_okno o = new Hlavni_okno();
        int[][] pripady = {
            // smer, ci, right 0 / left 1, expected smer
            {0, 90, 1, 3}, {3, 90, 0, 0}, {0, 450, 0, 1}, {0, -90, 0, 3}, {0, -90, 1, 1}};
        for (int[] p : pripady) {
            o.smer = p[0];
            o.ci = p[1];
            if (p[2] == 0) {
                o.right();
            } else {
                o.left();
            }
            assertEquals(p[0] + " " + p[1] + " " + p[2], p[3], o.smer);
        }
    }

    @Test
    public void limitTahuUkladaPoDvouStranach() throws Exception {
        Hlavni_okno o = new Hlavni_okno();
        // With the limit at 2, only the first two strokes appear, as the left and bottom sides.
        strany(kresli(o, CTVEREC, "2"), 350, 350, 450, 450, true, true, false, false);
        assertEquals(2, o.krok);
    }

    @Test
    public void chybaVZadaniUlozidosavadniKresbu() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream zachyceno = new ByteArrayOutputStream();
        // Standard output is captured to find the error message, then restored in finally so later
        // output is not lost.
        System.setOut(new PrintStream(zachyceno, true));
        try {
            Hlavni_okno o = new Hlavni_okno();
            // The command f() has no number. The test expects only the first side, drawn before
            // it, in the saved image.
            strany(kresli(o, "p(1) f(100) r(90) f() f(100)", "0"), 350, 350, 450, 450, true, false, false, false);
        } finally {
            System.setOut(out);
        }
        assertTrue(zachyceno.toString().contains("Nastala chyba"));
    }
}
