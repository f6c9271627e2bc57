/*
 * Exercises the L-system window end to end: each test opens a fresh window through LSystem.main,
 * types into its nine text fields, clicks its checkboxes and buttons, and reads back field text,
 * the generated string in the text area and an offscreen rendering of the TurtlePanel. Every read
 * and action goes through edt, so component state is touched only on the Swing event thread, and
 * the components captured in open are shared by all helpers. Drawings are checked by sampling
 * pixels at turtle coordinates with ink, or compared whole with same and blank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Opens the window through LSystem.main and drives it through its own controls, on the Swing
 * event thread. Turtle point (x, y) is pixel (width/2 + x, height/2 - y) of the TurtlePanel.
 */
public class LSystemTest
{
    // Text fields in the order the window lays them out
    private static final int AXIOM = 0,RULES = 1,ITERATIONS = 2,ANGLE = 3,SCALE = 4,
                             INIT_X = 5,INIT_Y = 6,HEADING = 7,LENGTH = 8;
    /**
     * Set by open to the displayable LSystem frame; the other fields are found by type in its
     * content pane, in the depth-first order that find returns.
     */
    private LSystem window;
    /**
     * Indexed by the AXIOM..LENGTH constants, so these indexes depend on the order in which the
     * window lays out its fields.
     */
    private List<JTextField> fields;
    /**
     * Boxes 0 and 1 are the two toggles whose successive drawings must differ; box 2 decides
     * whether the string area is filled.
     */
    private List<JCheckBox> boxes;
    private JComboBox<?> menu;
    private JTextArea stringArea;
    private TurtlePanel panel;

    @Before
    public void open() throws Exception
    {
        edt(() ->
        {
            LSystem.main(new String[0]);
            for (Frame frame:Frame.getFrames())
            {
                // Disposed frames from earlier tests can still be listed by Frame.getFrames, but
                // they are no longer displayable, so only the window just opened by main is
                // picked.
                if (frame instanceof LSystem && frame.isDisplayable()) window = (LSystem)frame;
            }
            fields = find(window.getContentPane(),JTextField.class);
            boxes = find(window.getContentPane(),JCheckBox.class);
            // get(0) throws when nothing matches, so a missing component fails during setup
            // instead of inside a test.
            menu = find(window.getContentPane(),JComboBox.class).get(0);
            stringArea = find(window.getContentPane(),JTextArea.class).get(0);
            panel = find(window.getContentPane(),TurtlePanel.class).get(0);
            return null;
        });
        // The nine field constants rely on this count, so a layout with more or fewer fields stops
        // here.
        assertEquals(9,fields.size());
    }

    @After
    public void close() throws Exception
    {
        // Disposing after every test keeps each test's frame lookup from seeing a window left over
        // from an earlier one.
        edt(() -> { window.dispose(); return null; });
    }

    @Test
    public void startShowsKochCurveAtIterationZero() throws Exception
    {
        assertEquals("L-System Simulator",edt(window::getTitle));
        assertEquals(1275,(int)edt(window::getWidth));
        assertEquals(1100,(int)edt(window::getHeight));
        assertEquals("Koch Curve",edt(menu::getSelectedItem));
        assertEquals("0",text(ITERATIONS));
        assertTrue(edt(boxes.get(2)::isSelected));
        assertEquals("F",string());
        BufferedImage image = drawing();
        // At iteration 0 the string is the single F, so ink at -340 and 340 but not at ±360 or
        // above the axis shows one horizontal segment centred on the panel.
        assertTrue(ink(image,-340,0) && ink(image,0,0) && ink(image,340,0));
        assertFalse(ink(image,-360,0) || ink(image,360,0) || ink(image,0,20));
        // After a resize the line is still centred on the panel.
        edt(() -> { window.setSize(1000,900); window.validate(); return null; });
        image = drawing();
        assertTrue(ink(image,-340,0) && ink(image,340,0));
        assertFalse(ink(image,-360,0) || ink(image,360,0));
    }

    @Test
    public void eachPresetSetsItsSystemAndStartsOver() throws Exception
    {
        List<String> presets = edt(() ->
        {
            List<String> names = new ArrayList<>();
            for (int i = 0;i < menu.getItemCount();i++) names.add((String)menu.getItemAt(i));
            return names;
        });
        assertEquals(31,presets.size());
        Set<String> systems = new HashSet<>();
        for (int i = 0;i < presets.size();i++)
        {
            // Alternating the show-string box checks that selecting a preset keeps the user's
            // choice rather than forcing it on or off.
            boolean show = i%2 == 0;
            // Iterations 2 and both toggles on form a non-default state that the preset must
            // clear; the assertion after select guarantees the toggles start each pass off.
            enter(ITERATIONS,"2");
            click(boxes.get(0));
            click(boxes.get(1));
            if (edt(boxes.get(2)::isSelected) != show) click(boxes.get(2));
            select(presets.get(i));
            assertEquals("0",text(ITERATIONS));
            assertFalse(edt(boxes.get(0)::isSelected) || edt(boxes.get(1)::isSelected));
            assertEquals(show,edt(boxes.get(2)::isSelected));
            // With showing on, the string at iteration 0 equals the axiom; with it off, the area
            // stays empty.
            assertEquals(presets.get(i),show ? text(AXIOM) : "",string());
            List<String> system = new ArrayList<>();
            // Iterations are left out because select has just reset them to 0; Set.add returns
            // false when the same eight values were already seen.
            for (int f:new int[] {AXIOM,RULES,ANGLE,SCALE,INIT_X,INIT_Y,HEADING,LENGTH}) system.add(text(f));
            assertTrue("preset repeats another: "+presets.get(i),systems.add(system.toString()));
        }
        select("Cantor Set");
        click(button("+Iter"));
        assertEquals("FGF",string());
        BufferedImage image = drawing();
        assertTrue(ink(image,-400,0) && ink(image,400,0));
        // One iteration gives FGF, and the uninked centre shows that G moves without drawing.
        assertFalse(ink(image,0,0));
    }

    @Test
    public void axiomIsNormalizedAndDrawnFromScratch() throws Exception
    {
        enter(AXIOM," f + f ");
        // Spaces are stripped and lower-case letters become upper-case.
        assertEquals("F+F",text(AXIOM));
        assertEquals("F+F",string());
        BufferedImage image = drawing();
        assertTrue(ink(image,0,0) && ink(image,400,-86.6));
        enter(AXIOM,"");
        assertEquals("",string());
        // An empty axiom gives an empty string and an all-white panel.
        assertTrue(blank(drawing()));
    }

    @Test
    public void rulesAreParsedRewrittenAndApplied() throws Exception
    {
        // Repeated left side: the first wins; "B=" deletes; "FF=X", "=Y" and "X" are ignored.
        // A rule on a command symbol replaces the command while depth remains.
        enter(RULES," f = ff , f=g, b=, ff=x, =y, x, +=-");
        // Traced: " f = ff " becomes F=FF, f=g is a repeat, b= is kept as B=, ff=x, =y and x are
        // dropped, and +=- is kept.
        assertEquals("F=FF, B=, +=-",text(RULES));
        enter(AXIOM,"FB+");
        enter(ITERATIONS,"1");
        // One step rewrites F to FF, deletes B and turns + into -, giving FF-.
        assertEquals("FF-",string());
    }

    @Test
    public void iterationsComeFromFieldAndButtons() throws Exception
    {
        select("Simple Line");
        enter(ITERATIONS,"3");
        assertEquals("FFFX",string());
        BufferedImage image = drawing();
        assertTrue(ink(image,0,-60));
        assertFalse(ink(image,0,-40));
        // Negative and non-numeric counts leave the field at 3.
        assertRefused(ITERATIONS,"-2","abc");
        click(button("+Iter"));
        assertEquals("4",text(ITERATIONS));
        assertTrue(ink(drawing(),0,-10));
        // Starting from 4, the fifth click checks that -Iter stops at 0 instead of going negative.
        for (int i = 0;i < 5;i++) click(button("-Iter"));
        assertEquals("0",text(ITERATIONS));
        assertEquals("X",string());
    }

    @Test
    public void resetDrawsTheAxiomAgain() throws Exception
    {
        enter(ITERATIONS,"2");
        // The iterated curve leaves the origin uninked, so ink there after Reset shows the
        // one-segment axiom was redrawn.
        assertFalse(ink(drawing(),0,0));
        click(button("Reset"));
        assertEquals("0",text(ITERATIONS));
        assertEquals("F",string());
        assertTrue(ink(drawing(),0,0));
    }

    @Test
    public void turnAngleAndScaleFactorAreCheckedAndUsed() throws Exception
    {
        enter(ANGLE,"450");
        // Angles wrap by 360: 450 becomes 90 and -90 becomes 270.
        assertEquals("90",text(ANGLE));
        assertRefused(ANGLE,"abc");
        enter(ANGLE,"-90");
        assertEquals("270",text(ANGLE));
        enter(SCALE,"0.5");
        // A half is shown with three decimals; zero, negative and non-numeric factors are refused.
        assertEquals("0.500",text(SCALE));
        assertRefused(SCALE,"0","-1","abc");
        // Fractional entries are shown in full, so the next event reads back the same values.
        enter(ANGLE,"22.5");
        enter(SCALE,"0.3333");
        assertEquals(Arrays.asList("22.5","0.3333"),Arrays.asList(text(ANGLE),text(SCALE)));
        enter(ANGLE,"-90");
        enter(SCALE,"0.5");
        // F=F leaves the string unchanged, so one iteration only shortens the step: 200 × 0.5
        // gives the 100-unit segments traced below.
        enter(RULES,"F=F");
        enter(AXIOM,"F-F");
        enter(LENGTH,"200");
        enter(ITERATIONS,"1");
        // (-350,0) to (-250,0), then a left turn of 270 degrees and down to (-250,-100)
        BufferedImage image = drawing();
        assertTrue(ink(image,-300,0) && ink(image,-250,-50));
        // No ink at (-200,0) shows the first segment stopped after 100 units; no ink at
        // (-250,-130) shows the second also stopped at 100.
        assertFalse(ink(image,-200,0) || ink(image,-250,50) || ink(image,-250,-130));
    }

    @Test
    public void initialPoseIsCheckedAndUsed() throws Exception
    {
        enter(INIT_X,"100");
        enter(INIT_Y,"50");
        enter(HEADING,"-270");
        // -270 wraps to 90, so the turtle starts at (100,50) facing straight up.
        assertEquals("90",text(HEADING));
        enter(LENGTH,"120");
        assertRefused(LENGTH,"0","-5","abc");
        // Each refused entry leaves the earlier value, which the next assertion checks together.
        for (int field:new int[] {INIT_X,INIT_Y,HEADING}) assertRefused(field,"abc");
        assertEquals(Arrays.asList("100","50","90"),Arrays.asList(text(INIT_X),text(INIT_Y),text(HEADING)));
        BufferedImage image = drawing();
        assertTrue(ink(image,100,60) && ink(image,100,160));
        // Length 120 from y=50 ends at y=170, so y=60 and y=160 are inked while y=40, y=180 and
        // the origin are not.
        assertFalse(ink(image,100,180) || ink(image,100,40) || ink(image,0,0));
    }

    @Test
    public void noiseVariesEachDrawOnlyWhenOn() throws Exception
    {
        enter(ITERATIONS,"3");
        BufferedImage plain = drawing();
        // Re-entering the Koch axiom F redraws the same system at 3 iterations; with both toggles
        // off, the image must match exactly.
        enter(AXIOM,"F");
        assertTrue(same(plain,drawing()));
        // Each toggle turned on makes two successive draws differ, and turned off again brings
        // back the plain drawing.
        for (JCheckBox box:boxes.subList(0,2))
        {
            click(box);
            BufferedImage first = drawing();
            enter(AXIOM,"F");
            assertFalse(same(first,drawing()));
            click(box);
            assertTrue(same(plain,drawing()));
        }
    }

    @Test
    public void showStringFillsTheStringArea() throws Exception
    {
        click(button("+Iter"));
        assertEquals("F-F++F-F",string());
        // Clearing box 2 empties the area while the drawing stays.
        click(boxes.get(2));
        assertEquals("",string());
        assertTrue(ink(drawing(),-300,0));
        click(boxes.get(2));
        assertEquals("F-F++F-F",string());
    }

    @Test
    public void turtleCommandsDrawMoveTurnAndBranch() throws Exception
    {
        enter(ANGLE,"90");
        enter(LENGTH,"100");
        enter(INIT_X,"-300");
        // F, G, | and F go along y=0 to (100,0); the branch goes down to (100,-100) and left to
        // (0,-100), then ] returns to (100,0) facing 0; X and the unmatched ] do nothing; -F goes up.
        enter(AXIOM,"FG|F[+F+F]X]-F");
        assertEquals("FG|F[+F+F]X]-F",string());
        BufferedImage image = drawing();
        assertTrue(ink(image,-250,0) && ink(image,-50,0) && ink(image,50,0));
        // Traced from x=-300: F draws to -200, G moves to -100 without drawing, | draws to 0, F
        // draws to 100, so -150 alone stays white.
        assertFalse(ink(image,-150,0));
        assertTrue(ink(image,100,-50) && ink(image,50,-100) && ink(image,100,50));
        // No ink on the diagonal or past the branch ends shows the branch turns at right angles;
        // no ink at (150,0) shows X and the stray ] did not draw.
        assertFalse(ink(image,50,-50) || ink(image,100,-150) || ink(image,150,0));
    }

    @Test
    public void memoryWarningShowsUntilADrawCompletes() throws Exception
    {
        // The label is found by its exact text; get throws if no label matches.
        JLabel warning = edt(() -> find(window.getContentPane(),JLabel.class).stream()
            .filter(label -> "WARNING: MEMORY LIMIT EXCEEDED".equals(label.getText())).findFirst().get());
        assertFalse(edt(warning::isVisible));
        // Koch at 14 iterations shows the warning and leaves the string area empty; +Iter then
        // leaves the count at 14, and Reset hides the warning again.
        enter(ITERATIONS,"14");
        assertTrue(edt(warning::isVisible));
        assertEquals("",string());
        click(button("+Iter"));
        assertEquals("14",text(ITERATIONS));
        click(button("Reset"));
        assertFalse(edt(warning::isVisible));
        assertEquals("F",string());
    }

    // Helpers: every action and read runs on the Swing event thread.
    private static <T> T edt(Callable<T> task) throws Exception
    {
        // A list holds the result because the lambda cannot assign a local; a null result is also
        // stored and returned.
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.add(task.call());
            }
            catch (Exception e)
            {
                // The wrapper is needed because Runnable cannot throw checked exceptions;
                // invokeAndWait rethrows it to the caller wrapped in InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    private static <T> List<T> find(Container container,Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // Pre-order and depth-first: a parent precedes its children and siblings keep
        // getComponents order, which fixes the indexes used by the tests.
        for (Component child:container.getComponents())
        {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(find((Container)child,type));
        }
        return found;
    }

    private JButton button(String label) throws Exception
    {
        // Returns the first button whose text matches exactly and throws when none does.
        return edt(() -> find(window.getContentPane(),JButton.class).stream()
            .filter(b -> label.equals(b.getText())).findFirst().get());
    }

    private void enter(int field,String text) throws Exception
    {
        // postActionEvent fires the field's action listeners as Enter would; setText alone would
        // not trigger them.
        edt(() -> { fields.get(field).setText(text); fields.get(field).postActionEvent(); return null; });
    }

    /**
     * Each entry is refused: the field goes back to the value it held.
     */
    private void assertRefused(int field,String... entries) throws Exception
    {
        // The value held before any entry is tried is the value each refusal must restore.
        String kept = text(field);
        for (String entry:entries)
        {
            enter(field,entry);
            assertEquals(kept,text(field));
        }
    }

    private void click(AbstractButton button) throws Exception
    {
        // doClick toggles a checkbox and fires its listeners as a user click would.
        edt(() -> { button.doClick(); return null; });
    }

    private void select(String preset) throws Exception
    {
        edt(() -> { menu.setSelectedItem(preset); return null; });
    }

    private String text(int field) throws Exception
    {
        return edt(fields.get(field)::getText);
    }

    private String string() throws Exception
    {
        return edt(stringArea::getText);
    }

    private BufferedImage drawing() throws Exception
    {
        return edt(() ->
        {
            // The image takes the panel's current size, and a zero width or height makes
            // BufferedImage throw.
            BufferedImage image = new BufferedImage(panel.getWidth(),panel.getHeight(),BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            panel.paint(graphics);
            graphics.dispose();
            return image;
        });
    }

    /**
     * True when a pixel within one of turtle point (x, y) is not white.
     */
    private static boolean ink(BufferedImage image,double x,double y)
    {
        // Maps turtle to pixel: in a 1000-wide panel, x=-340 gives 500-340=160; width/2 is integer
        // division, so odd sizes lose half a pixel.
        int px = (int)Math.round(image.getWidth()/2+x),py = (int)Math.round(image.getHeight()/2-y);
        // The 3 by 3 neighbourhood tolerates antialiasing and rounding; a point within one pixel
        // of the edge makes getRGB throw.
        for (int dx = -1;dx <= 1;dx++)
        {
            for (int dy = -1;dy <= 1;dy++)
            {
                // The mask drops alpha, so only the colour is compared with white.
                if ((image.getRGB(px+dx,py+dy) & 0xFFFFFF) != 0xFFFFFF) return true;
            }
        }
        return false;
    }

    private static int[] pixels(BufferedImage image)
    {
        // Reads every pixel row by row, with the scan size equal to the width.
        return image.getRGB(0,0,image.getWidth(),image.getHeight(),null,0,image.getWidth());
    }

    private static boolean same(BufferedImage a,BufferedImage b)
    {
        // Exact comparison of every pixel, so any difference in drawing shows.
        return Arrays.equals(pixels(a),pixels(b));
    }

    private static boolean blank(BufferedImage image)
    {
        return Arrays.stream(pixels(image)).allMatch(p -> (p & 0xFFFFFF) == 0xFFFFFF);
    }
}
