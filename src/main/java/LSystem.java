import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Random;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Swing window that expands an L-system from an axiom and rules, then draws the result with a
 * turtle on a TurtlePanel. All editable settings live both in a text field and in a matching field
 * of this class, and the setters keep the two in step.
 */
public class LSystem extends JFrame
{
    /**
     * One listener serves every control. Each event is told apart by comparing its source to the
     * stored components.
     */
    private class ControlsListener implements ActionListener,ChangeListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            // Typed but unconfirmed edits in every field are parsed and applied first, so the
            // action below sees current values. Invalid entries are put back to the previous
            // value.
            updateFields();
            if (source == fractalMenu)
            {
                String name = (String)fractalMenu.getSelectedItem();
                // A null selection matches no name, so only the iteration and noise resets below
                // take effect.
                if (name == null) name = "";

                // Built-in fractals
                if (name.equals("Simple Line")) setupSimpleLine();
                if (name.equals("Cantor Set")) setupCantor();
                if (name.equals("Koch Curve")) setupKoch();
                if (name.equals("Peano Curve")) setupPeano();

                // Plants
                if (name.equals("Plant Growth")) setupPlantGrowth();
                if (name.equals("Big H")) setupBigH();
                if (name.equals("Bent Big H")) setupBentBigH();
                if (name.equals("Two Ys")) setupTwoYs();
                if (name.equals("Twig")) setupTwig();
                if (name.equals("Weed 1")) setupWeed1();
                if (name.equals("Weed 2")) setupWeed2();
                if (name.equals("Weed 3")) setupWeed3();
                if (name.equals("Weed 4")) setupWeed4();
                if (name.equals("Bush 1")) setupBush1();
                if (name.equals("Bush 2")) setupBush2();
                if (name.equals("Tree 1")) setupTree1();
                if (name.equals("Tree 2")) setupTree2();
                if (name.equals("Tree 3")) setupTree3();
                if (name.equals("Rosemary Sprig")) setupRosemarySprig();

                // Squares
                if (name.equals("Carpet")) setupCarpet();
                if (name.equals("Sierpinski Square")) setupSierpinskiSquare();
                if (name.equals("Rug")) setupRug();

                // Islands
                if (name.equals("Koch Island")) setupKochIsland();
                if (name.equals("Quadric Koch Island")) setupQuadricKochIsland();
                if (name.equals("Square Spikes")) setupSquareSpikes();

                // Sierpinski
                if (name.equals("Sierpinski Gasket")) setupSierpinskiGasket();
                if (name.equals("Sierpinski Maze")) setupSierpinskiMaze();
                if (name.equals("Sierpinski Arrowhead")) setupSierpinskiArrowhead();

                // Miscellaneous
                if (name.equals("Penrose Snowflake")) setupPenroseSnowflake();
                if (name.equals("Penrose Tile")) setupPenroseTile();
                if (name.equals("Dragon Curve")) setupDragonCurve();
                
                // A preset always starts at iteration 0 with both noise options off. Show String
                // keeps its current setting.
                setIterations(0);
                setTurnNoise(false);
                setScaleNoise(false);
            }
            else if (source == incButton)
            {
            	// While the memory warning is shown, iterations cannot be raised. The warning is
            	// hidden again only after a draw completes.
            	if (outOfMemLabel.isVisible()) return;
                setIterations(iterations+1);
            }
            else if (source == decButton)
            {
                setIterations(Math.max(0,iterations-1));
            }
            else if (source == resetButton)
            {
                // The redraw at the end clears and resets the pose again. Only the iteration reset
                // here changes what is drawn.
                turtlePanel.clear();
                resetInitialPose();
                setIterations(0);
            }
            else if (source == turnNoiseCheckbox)
            {
                turnNoise = turnNoiseCheckbox.isSelected();
            }
            else if (source == scaleNoiseCheckbox)
            {
                scaleNoise = scaleNoiseCheckbox.isSelected();
            }
            else if (source == showStringCheckbox)
            {
                showString = showStringCheckbox.isSelected();
            }
            // Every event ends in a full redraw from the axiom, including checkbox toggles and
            // Enter in any field.
            redrawFractal();
        }
        /**
         * Required by ChangeListener. No component registers this listener for change events.
         */
        public void stateChanged(ChangeEvent e) {}
        public void updateFields()
        {
            updateAxiom();
            updateRules();
            updateIterations();
            updateTurnAngle();
            updateScaleFactor();
            updateInitX();
            updateInitY();
            updateInitHeading();
            updateInitLength();
        }
    }

    // State variables
    private TurtlePanel turtlePanel;
    private JTextField axiomField,rulesField,iterationsField,angleField,
                       scaleField,initXField,initYField,initHeadField,
                       initLenField;
    private JCheckBox turnNoiseCheckbox,scaleNoiseCheckbox,showStringCheckbox;
    private JTextArea showStringArea;
    private JLabel axiomLabel,rulesLabel,angleLabel,initLenLabel,scaleLabel,
                   initXLabel,initYLabel,initHeadLabel,outOfMemLabel;
    private JComboBox fractalMenu;
    private JButton redrawButton,clearButton,resetButton,incButton,decButton;
    /**
     * Turtle pose while drawing. The heading is kept in degrees in [0,360).
     */
    private double turtleX = 0,turtleY = 0,turtleHeading = 0;
    private boolean penDown = true;
    private String axiom = "",rulesText = "";
    /**
     * Maps a single symbol to its replacement string. An empty string deletes the symbol when it
     * is expanded.
     */
    private HashMap<Character,String> rules = new HashMap<>();
    private int iterations = 0;
    private double turnAngle = 0,scaleFactor = 1.0;
    private boolean turnNoise = false,scaleNoise = false,showString = false;
    private double initX = 0,initY = 0,initHeading = 0,initLength = 100;
    /**
     * Collects the drawn symbols only when showString is set.
     */
    private StringBuilder currentString;
    /**
     * Saved poses for '[' and ']'. Each pose takes three entries, pushed as x, y, heading.
     */
    private Stack<Double> stack;
    private Random generator = new Random();

    // Methods
    public LSystem(int width,int height) throws InterruptedException
    {
        // Initialize state variables
        String[] fractalMenuItems = {"Simple Line","Cantor Set","Koch Curve",
            "Peano Curve","Plant Growth","Big H","Bent Big H","Two Ys",
            "Twig","Weed 1","Weed 2","Weed 3","Weed 4","Bush 1","Bush 2",
            "Tree 1","Tree 2","Tree 3","Rosemary Sprig","Carpet",
            "Sierpinski Square","Rug","Koch Island","Quadric Koch Island",
            "Square Spikes","Sierpinski Gasket","Sierpinski Maze",
            "Sierpinski Arrowhead","Penrose Snowflake","Penrose Tile",
            "Dragon Curve"};
        axiomField = new JTextField("F",10);
        rulesField = new JTextField("F=F-F++F-F",43);
        iterationsField = new JTextField("0",3);
        angleField = new JTextField("0",3);
        scaleField = new JTextField("1.000",5);
        initXField = new JTextField("0",3);
        initYField = new JTextField("0",3);
        initHeadField = new JTextField("0",3);
        initLenField = new JTextField("100",4);
        axiomLabel = new JLabel("Axiom:",SwingConstants.RIGHT);
        rulesLabel = new JLabel("Rules:",SwingConstants.RIGHT);
        angleLabel = new JLabel("Turn Angle:",SwingConstants.RIGHT);
        scaleLabel = new JLabel("Scale Factor:",SwingConstants.RIGHT);
        initXLabel = new JLabel("Initial X:",SwingConstants.RIGHT);
        initYLabel = new JLabel("Y:",SwingConstants.RIGHT);
        initHeadLabel = new JLabel("Heading:",SwingConstants.RIGHT);
        initLenLabel = new JLabel("Length:",SwingConstants.RIGHT);
        outOfMemLabel = new JLabel("WARNING: MEMORY LIMIT EXCEEDED");
        outOfMemLabel.setForeground(Color.RED);
        outOfMemLabel.setVisible(false);
        fractalMenu = new JComboBox<>(fractalMenuItems);
        // Lets the whole preset list open without a scroll bar.
        fractalMenu.setMaximumRowCount(fractalMenuItems.length);
        redrawButton = new JButton("Redraw");
        clearButton = new JButton("Clear");
        resetButton = new JButton("Reset");
        incButton = new JButton("+Iter");
        decButton = new JButton("-Iter");
        turnNoiseCheckbox = new JCheckBox();
        scaleNoiseCheckbox = new JCheckBox();
        showStringCheckbox = new JCheckBox();

        // Add listeners
        ControlsListener listener = new ControlsListener();
        fractalMenu.addActionListener(listener);
        axiomField.addActionListener(listener);
        rulesField.addActionListener(listener);
        iterationsField.addActionListener(listener);
        incButton.addActionListener(listener);
        decButton.addActionListener(listener);
        resetButton.addActionListener(listener);
        angleField.addActionListener(listener);
        scaleField.addActionListener(listener);
        turnNoiseCheckbox.addActionListener(listener);
        scaleNoiseCheckbox.addActionListener(listener);
        showStringCheckbox.addActionListener(listener);
        initXField.addActionListener(listener);
        initYField.addActionListener(listener);
        initHeadField.addActionListener(listener);
        initLenField.addActionListener(listener);

        // Organize components into groups
        JPanel north = new JPanel();
        north.setLayout(new GridLayout(2,1));
        north.setBackground(Color.LIGHT_GRAY);
        JPanel g1north = new JPanel();
        g1north.setBackground(Color.GREEN);
        g1north.add(fractalMenu);
        g1north.add(axiomLabel);
        g1north.add(axiomField);
        g1north.add(rulesLabel);
        g1north.add(rulesField);
        g1north.add(iterationsField);
        g1north.add(incButton);
        g1north.add(decButton);
        g1north.add(resetButton);
        north.add(g1north);
        JPanel g2north = new JPanel();
        JPanel g1g2north = new JPanel();
        g1g2north.setBackground(Color.CYAN);
        g1g2north.add(angleLabel);
        g1g2north.add(angleField);
        g1g2north.add(scaleLabel);
        g1g2north.add(scaleField);
        g2north.add(g1g2north);
        JPanel g2g2north = new JPanel();
        g2g2north.setBackground(Color.PINK);
        g2g2north.add(new JLabel("Turn Noise:",SwingConstants.RIGHT));
        g2g2north.add(turnNoiseCheckbox);
        g2g2north.add(new JLabel("Scale Noise:",SwingConstants.RIGHT));
        g2g2north.add(scaleNoiseCheckbox);
        g2g2north.add(new JLabel("Show String:",SwingConstants.RIGHT));
        g2g2north.add(showStringCheckbox);
        g2north.add(g2g2north);
        JPanel g3g2north = new JPanel();
        g3g2north.setBackground(Color.YELLOW);
        g3g2north.add(initXLabel);
        g3g2north.add(initXField);
        g3g2north.add(initYLabel);
        g3g2north.add(initYField);
        g3g2north.add(initHeadLabel);
        g3g2north.add(initHeadField);
        g3g2north.add(initLenLabel);
        g3g2north.add(initLenField);
        g2north.add(g3g2north);
        g2north.add(outOfMemLabel);
        north.add(g2north);
        JPanel south = new JPanel();
        showStringArea = new JTextArea(5,105);
        showStringArea.setLineWrap(true);
        showStringArea.setFocusable(false);
        south.add(new JScrollPane(showStringArea));

        // Set up drawing canvas
        turtlePanel = new TurtlePanel();

        // Set up main window
        setLayout(new BorderLayout());
        add(north,BorderLayout.NORTH);
        add(turtlePanel,BorderLayout.CENTER);
        add(south,BorderLayout.SOUTH);
        setSize(width,height);
        setLocationRelativeTo(null);
        setTitle("L-System Simulator");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);

        // Draw example fractal (Koch curve)
        fractalMenu.setSelectedItem("Koch Curve");
        setupKoch();
        setShowString(true);
        turtlePanel.clear();
        Thread.sleep(100);
        redrawFractal();
    }
    public double addNoise(double var,double perc)
    {
        // Shifts var by a uniform amount within perc percent of itself. For example,
        // addNoise(60,10) returns a value in [54,66).
        var += randomUniform(-perc*var/100,perc*var/100);
        return var;
    }
    public double randomUniform(double min,double max)
    {
        // Uniform in [min,max), because nextDouble is in [0,1).
        return min + (max-min)*generator.nextDouble();
    }
    /**
     * Shows value with the given number of decimals when that loses nothing, and in full
     * otherwise, so that the next updateFields reads back the same value. 60 shows as "60", 0.5
     * with 3 decimals as "0.500", and 22.5 with none as "22.5".
     */
    public String fieldText(double value,int decimals)
    {
        double shift = Math.pow(10,decimals);
        if (Math.rint(value*shift)/shift == value) return String.format("%."+decimals+"f",value);
        return String.valueOf(value);
    }
    // Setters
    public void setAxiom(String axiom1)
    {
        // Spaces are removed and letters uppercased, so " f f " becomes "FF". The field shows the
        // same normalized text.
        axiom1 = axiom1.replaceAll(" ","").toUpperCase();
        axiomField.setText(axiom1);
        axiom = axiom1;
    }
    /**
     * Parses rules written as "A=xyz" and separated by commas or newlines. Spaces are ignored and
     * the text is uppercased. Previous rules are always discarded.
     */
    public void setRules(String rules1)
    {
        rules.clear();
        rules1 = rules1.replaceAll(" ","").toUpperCase();
        String[] ruleList = rules1.split("[,\n]");
        rulesText = "";
        for (String rule:ruleList)
        {
            // Extract lhs and rhs of this rule
            if (rule.length() > 0 && rule.contains("="))
            {
                // Trailing empty pieces are dropped by split, so "F=" gives {"F"}, which is the
                // delete case below. "F=A=B" keeps only "A" as the replacement.
                String[] sides = rule.split("=");
                // The left side must be exactly one character, so "=X" and "FF=X" are ignored.
                if (sides.length > 0 && sides[0].length() == 1)
                {
                    // Rule should be added
                    Character lhs = sides[0].charAt(0);
                    // For duplicate left sides, the first rule wins and later ones are dropped.
                    if (!rules.containsKey(lhs))
                    {
                        if (sides.length == 1)
                        {
                            // Rule deletes lhs symbol
                            rules.put(lhs,"");
                            rulesText += lhs+"="+", ";
                        }
                        else
                        {
                            String rhs = sides[1];
                            rules.put(lhs,rhs);
                            rulesText += lhs+"="+rhs+", ";
                        }
                    }
                }
            }
        }
        // Removes the separator left after the last accepted rule.
        if (rulesText.endsWith(", "))
        {
            rulesText = rulesText.substring(0,rulesText.length()-2);
        }
        // The field is rewritten in canonical "A=x, B=y" form. updateRules compares against this
        // text, so an unchanged field is not parsed again.
        rulesField.setText(rulesText);
    }
    public void setIterations(int iterations1)
    {
        iterationsField.setText(String.format("%d",iterations1));
        iterations = iterations1;
    }
    public void setTurnAngle(double turnAngle1)
    {
        angleField.setText(fieldText(turnAngle1,0));
        turnAngle = turnAngle1;
    }
    public void setScaleFactor(double scaleFactor1)
    {
        scaleField.setText(fieldText(scaleFactor1,3));
        // A long value such as 1/3 is shown from its start.
        scaleField.setCaretPosition(0);
        scaleFactor = scaleFactor1;
    }
    public void setTurnNoise(boolean turnNoise1)
    {
        turnNoiseCheckbox.setSelected(turnNoise1);
        turnNoise = turnNoise1;
    }
    public void setScaleNoise(boolean scaleNoise1)
    {
        scaleNoiseCheckbox.setSelected(scaleNoise1);
        scaleNoise = scaleNoise1;
    }
    public void setShowString(boolean showString1)
    {
        showStringCheckbox.setSelected(showString1);
        showString = showString1;
    }
    public void setInitX(double initX1)
    {
        initXField.setText(fieldText(initX1,0));
        initX = initX1;
    }
    public void setInitY(double initY1)
    {
        initYField.setText(fieldText(initY1,0));
        initY = initY1;
    }
    public void setInitHeading(double initHeading1)
    {
        initHeadField.setText(fieldText(initHeading1,0));
        initHeading = initHeading1;
    }
    public void setInitLength(double initLength1)
    {
        initLenField.setText(fieldText(initLength1,0));
        initLength = initLength1;
    }
    // Updaters
    public void updateAxiom()
    {
        String axiom1 = axiomField.getText();
        // Compares against the normalized axiom. Typed spaces or lowercase letters therefore cause
        // a reparse, and the field is rewritten.
        if (!axiom1.equals(axiom)) setAxiom(axiom1);
    }
    public void updateRules()
    {
        String rules1 = rulesField.getText();
        // Any difference from the canonical text, even only in spacing, rebuilds the whole rule
        // map.
        if (!rules1.equals(rulesText)) setRules(rules1);
    }
    public void updateIterations()
    {
        try
        {
            // Negative or unparsable input keeps the current count. The field is rewritten either
            // way.
            int iter = Integer.parseInt(iterationsField.getText().trim());
            if (iter < 0) iter = iterations;
            setIterations(iter);
        }
        catch (NumberFormatException iterOk)
        {
            setIterations(iterations);
        }
    }
    public void updateTurnAngle()
    {
        try
        {
            // Java's % keeps the sign of the dividend, so -90 gives -90 and is shifted to 270. 450
            // gives 90.
            double turn = Double.parseDouble(angleField.getText().trim())%360;
            if (turn < 0) turn += 360;
            setTurnAngle(turn);
        }
        catch (NumberFormatException turnOk)
        {
            setTurnAngle(turnAngle);
        }
    }
    public void updateScaleFactor()
    {
        try
        {
            double scale = Double.parseDouble(scaleField.getText().trim());
            // A zero or negative factor is rejected and the previous one kept.
            if (scale <= 0) scale = scaleFactor;
            setScaleFactor(scale);
        }
        catch (NumberFormatException scaleOk)
        {
            setScaleFactor(scaleFactor);
        }
    }
    public void updateInitX()
    {
        try
        {
            double x = Double.parseDouble(initXField.getText());
            setInitX(x);
        }
        catch (NumberFormatException initXOk)
        {
            setInitX(initX);
        }
    }
    public void updateInitY()
    {
        try
        {
            double y = Double.parseDouble(initYField.getText());
            setInitY(y);
        }
        catch (NumberFormatException initYOk)
        {
            setInitY(initY);
        }
    }
    public void updateInitHeading()
    {
        try
        {
            // Wrapped into [0,360) like the turn angle. For example, -45 becomes 315.
            double heading = Double.parseDouble(initHeadField.getText())%360;
            if (heading < 0) heading += 360;
            setInitHeading(heading);
        }
        catch (NumberFormatException initHeadOk)
        {
            setInitHeading(initHeading);
        }
    }
    public void updateInitLength()
    {
        try
        {
            double length = Double.parseDouble(initLenField.getText().trim());
            // A zero or negative length is rejected and the previous one kept.
            if (length <= 0) length = initLength;
            setInitLength(length);
        }
        catch (NumberFormatException initLenOk)
        {
            setInitLength(initLength);
        }
    }
    // Cursor movers (L-system commands)
    public void up()
    {
        penDown = false;
    }
    public void down()
    {
        penDown = true;
    }
    public void setTurtleHeading(double heading)
    {
        // Keeps the heading in [0,360). For example, 10 turned right by 30 gives -20, which is
        // stored as 340.
        turtleHeading = heading%360;
        if (turtleHeading < 0) turtleHeading += 360;
    }
    public void left(double degrees)
    {
        // Each turn gets its own random change of up to ±10% of the angle, so a 25 degree turn
        // lands in [22.5,27.5).
        if (turnNoise) degrees = addNoise(degrees,10);
        // Left adds to the heading and right subtracts. '+' calls right, so with heading 90 and
        // angle 25 a '+' gives 65.
        setTurtleHeading(turtleHeading+degrees);
    }
    public void right(double degrees)
    {
        if (turnNoise) degrees = addNoise(degrees,10);
        setTurtleHeading(turtleHeading-degrees);
    }
    public void goTo(double x,double y)
    {
        double oldX = turtleX,oldY = turtleY;
        turtleX = x;
        turtleY = y;
        if (penDown) turtlePanel.drawLine(oldX,oldY,turtleX,turtleY);
    }
    public void resetInitialPose()
    {
        // The pen is lifted so that jumping to the start draws nothing. It is always down
        // afterwards.
        up();
        goTo(initX,initY);
        setTurtleHeading(initHeading);
        down();
    }
    public void forward(double length)
    {
        // Heading 0 moves along +x and 90 along +y. The heading is in degrees and is converted for
        // cos and sin.
        double oldX = turtleX,oldY = turtleY,
               deltaX = length*Math.cos(Math.toRadians(turtleHeading)),
               deltaY = length*Math.sin(Math.toRadians(turtleHeading));
        turtleX += deltaX;
        turtleY += deltaY;
        if (penDown) turtlePanel.drawLine(oldX,oldY,turtleX,turtleY);
    }
    /**
     * Always redraws from scratch: clears the panel, returns the turtle to the initial pose and
     * rebuilds the string.
     */
    public void redrawFractal()
    {
        turtlePanel.clear();
        resetInitialPose();
        showStringArea.setText("");
        // If memory runs out, whatever was already drawn stays on the panel. The string area stays
        // empty and the warning stays visible.
        try
        {
            // A fresh stack on every draw means a '[' left open by an earlier draw cannot be
            // restored by a ']' in this one.
            stack = new Stack<>();
            currentString = new StringBuilder();
            draw(axiom,iterations,initLength);                                  // start drawing the image
            if (showString) showStringArea.setText(currentString.toString());   // show current string
            outOfMemLabel.setVisible(false);									// no problem so far
        }
        catch (OutOfMemoryError e)
        {
        	outOfMemLabel.setVisible(true);										// memory has been exceeded
        }
    }
    /**
     * Expands inString recursively. A symbol is replaced by its rule while dep is above 0, and
     * each level multiplies the segment length by the scale factor. At the bottom the symbol is
     * run as a turtle command. The segment length after n levels is initLength*scaleFactor^n. For
     * Koch, 700*(1/3)^2 ≈ 77.8 with 16 segments, and the segment count grows fourfold per
     * iteration.
     */
    public void draw(String inString,int dep,double len)
    {
        
        for (int i = 0;i < inString.length();i++)
        {
            Character symbol = inString.charAt(i);
            // Rule lookup comes before command handling. A rule on '+', '[' or '|' therefore
            // replaces that command until the depth runs out.
            if (rules.containsKey(symbol) && dep > 0)
            {
                // Symbol in map with depth remaining
                double scaleF = scaleFactor;
                // One random factor is drawn per expanded symbol, so its whole subtree shares the
                // same scale.
                if (scaleNoise) scaleF = addNoise(scaleFactor,10);
                draw(rules.get(symbol),dep-1,len*scaleF);                       // draw the string obtained from expanding the rule
            }
            else
            {
                // Symbol not in map or 0 depth
                if (showString) currentString.append(symbol);                   // add the symbol to the current string
                
                // '|' and 'F' draw the same way. They differ only in which one has a rule. Symbols
                // with no command, such as X or H, are recorded in the string but move nothing.
                if (symbol == '|') forward(len);                                // move forward
                else if (symbol == '+') right(turnAngle);                       // turn turtleHeading right
                else if (symbol == '-') left(turnAngle);                        // turn turtleHeading left
                else if (symbol == '[')
                {
                    // Push cursor coordinates and turtleHeading onto stack
                    stack.push(turtleX); stack.push(turtleY);
                    stack.push(turtleHeading);                                  // pushes in the following order: turtleX, turtleY, turtleHeading
                }
                else if (symbol == ']')
                {
                    // Pop cursor coordinates and turtleHeading from stack
                    if (!stack.empty())
                    {
                        // A ']' with no saved pose is skipped by the check above. The pen is
                        // lifted so that returning to the saved point draws nothing, and it is
                        // down afterwards.
                        up();
                        setTurtleHeading(stack.pop());                          // pops in the following order: turtleHeading, turtleY, turtleX
                        double y = stack.pop();
                        // The pops come out in the order heading, y, x. y is held in a local so
                        // that x, popped last, goes in as the first argument.
                        goTo(stack.pop(),y);
                        down();
                    }
                }
                else if (symbol == 'F') forward(len);                           // Lindenmayer move forward
                else if (symbol == 'G')
                {
                    // After a G the pen is always down, whatever its state before.
                    up();                                                       // Lindenmayer invisible move
                    forward(len);
                    down();
                }
            }
        }
    }
    /**
     * Sets turn angle, scale factor, start x, start y, start heading and start length, in that
     * order.
     */
    public void setParams(double angle,double factor,double newX,double newY,
                          double newHeading,double newLength)
    {
        setTurnAngle(angle);
        setScaleFactor(factor);
        setInitX(newX);
        setInitY(newY);
        setInitHeading(newHeading);
        setInitLength(newLength);
    }
    // Drawing methods
    public void setupSimpleLine()       // order n: constant segment length, 0 degrees
    {                                   // F = draw line of current length here
        // X is never drawn. Each iteration adds one F of fixed length, so 3 iterations give
        // "FFFX", 150 units long.
        setAxiom("X");                  // X = grows the line by one segment per iteration
        setRules("X=FX");
        setParams(0,1,0,-200,90,50);
    }
    public void setupCantor()           // order n: [1/3]^n units
    {                                   // F = draw line of current length here
        setAxiom("F");                  // G = invisible move forward current length
        setRules("F=FGF"); 
        setParams(0,1.0/3,-600,0,0,1200);
    }
    public void setupKoch()             // order n: [1/3]^n units, 60.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F");
        setRules("F=F-F++F-F");
        // Each F becomes four segments a third as long, joined by 60 degree turns, so total length
        // grows by 4/3 per iteration.
        setParams(60,1.0/3,-350,0,0,700);
    }
    public void setupPeano()            // order n: [1/3]^n units, 90.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F");
        setRules("F=F-F+F+F+F-F-F-F+F");
        setParams(90,1.0/3,-350,0,0,700);
    }

    public void setupBigH()             // order n: [.65]^n units,
    {                                   // |=forward, +=turn turtleHeading clockwise turnAngle degrees, -=turn
        setAxiom("[F]--F");             // counterclockwise turnAngle degrees, [=push current cursor coordinates
        setRules("F=|[+F][-F]");        // and turtleHeading, ]=restore top set of cursor coordinates and turtleHeading
        setParams(90,.65,0,0,90,200);   // from stack, F=draw line of current length here
    }
    public void setupBentBigH()         // order n: [.65]^n units
    {                                   // |=forward, +=turn turtleHeading clockwise turnAngle degrees, -=turn
        setAxiom("[F]--F");             // counterclockwise turnAngle degrees, [=push current cursor coordinates
        setRules("F=|[+F][-F]");        // and turtleHeading, ]=restore top set of cursor coordinates and turtleHeading
        setParams(80,.65,0,0,95,200);   // from stack, F=draw line of current length here  
    }
    public void setupTwoYs()            // order n: [.65]^n units
    {                                   // |=forward, +=turn turtleHeading clockwise turnAngle degrees, -=turn
        setAxiom("[F]----F");           // counterclockwise turnAngle degrees, [=push current cursor coordinates
        setRules("F=|[+F][-F]");        // and turtleHeading, ]=restore top set of cursor coordinates and turtleHeading
        setParams(45,.65,0,0,90,150);   // from stack, F=draw line of current length here
    }
    public void setupTwig()             // order n: [.5]^n units
    {                                   // F=draw line of current length,|=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=|[-F][+F]");        // current cursor coordinates and turtleHeading, ]=restore top set of
        setParams(20,.5,0,-350,90,600); // cursor coordinates and turtleHeading from stack
    }
    public void setupWeed1()            // order n: [1/3]^n units
    {                                   // |=forward, +=turn turtleHeading clockwise turnAngle degrees, -=turn
        setAxiom("F");                  // counterclockwise turnAngle degrees, [=push current cursor coordinates
        setRules("F=F[-F]F[+F]F");      // and turtleHeading, ]=restore top set of cursor coordinates and turtleHeading
        setParams(25,1.0/3,0,-350,90,600); // from stack, F=draw line of current length
    }
    public void setupWeed2()            // order n: [1/3]^n units
    {                                   // F=draw line of current length,|=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=|[-F]|[+F]F");      // current cursor coordinates and turtleHeading, ]=restore top set of
        setParams(25,1.0/3,0,-350,90,600); // cursor coordinates and turtleHeading from stack
    }
    public void setupWeed3()            // order n: [1/3]^n units
    {                                   // F=draw line of current length,|=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=|[-F]|[+F][-F]F");  // current cursor coordinates and turtleHeading, ]=restore top set of
        setParams(20,1.0/3,0,-350,90,600); // cursor coordinates and turtleHeading from stack
    }
    public void setupWeed4()            // order n: [.58]^n units
    {                                   // F=draw line of current length, +=turn turtleHeading clockwise turnAngle
        setAxiom("X");                  // degrees, -=turn counterclockwise turnAngle degrees,  [=push current cursor
        setRules("X=F-[[X]+X]+F[+FX]-X, F=FF"); // coordinates and turtleHeading, ]=restore top set of cursor coordinates
        setParams(25,.58,0,-350,90,75); // and turtleHeading from stack
    }
    public void setupTree1()            // order n: [.5]^n units
    {                                   // F=draw line of current length, |=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=|[---F][+++F]|[--F][++F]|F"); // current cursor coordinates and turtleHeading, ]=restore top set of 
        setParams(20,.5,0,-350,90,200); // cursor coordinates and turtleHeading from stack
    }
    public void setupTree2()            // order n: [.45]^n units
    {                                   // F=draw line of current length, |=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=|[+++++F][-------F]-|[++++F][------F]-|[+++F][-----F]-|F"); // current cursor coordinates and turtleHeading, ]=restore top set of
        setParams(8,.45,0,-350,80,200); // cursor coordinates and turtleHeading from stack
    }
    public void setupTree3()            // order n: [.65]^n units
    {                                   // F=draw line of current length, |=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=|[--F][+F]-F");     // current cursor coordinates and turtleHeading, ]=restore top set of
        setParams(20,.65,0,-350,90,300); // cursor coordinates and turtleHeading from stack
    }
    public void setupRosemarySprig()    // order n: [100%]^n units
    {                                   // F=draw line of current length, +=turn turtleHeading clockwise turnAngle
        setAxiom("H");                  // degrees, -=turn counterclockwise turnAngle degrees,  [=push current cursor
        setRules("H=HFX[+H][-H], X=X[-FFF][+FFF]FX"); // coordinates and turtleHeading, ]=restore top set of cursor coordinates
        setParams(30,1,0,-350,90,6);    // and turtleHeading from stack
    }
    public void setupPlantGrowth()      // order n: [100%]^n units
    {                                   // F=forward, +=turn turtleHeading clockwise turnAngle degrees, -=turn
        setAxiom("X");                  // counterclockwise turnAngle degrees, [=push current cursor coordinates
        setRules("X=F-[[X]+X]+F[+FX]-X, F=FF"); // and turtleHeading, ]=restore top set of cursor coordinates and turtleHeading
        setParams(25,1,-100,-350,67,5); // from stack
    }
    public void setupBush1()            // order n: [.5]^n units
    {                                   // F=draw line of current length,|=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=FF+[+F-F-F]-[-F+F+F]"); // current cursor coordinates and turtleHeading, ]=restore top set of
        setParams(25,.5,0,-350,90,200); // cursor coordinates and turtleHeading from stack
    }
    public void setupBush2()            // order n: [.5]^n units
    {                                   // F=draw line of current length,|=forward, +=turn turtleHeading clockwise
        setAxiom("F");                  // turnAngle degrees, -=turn counterclockwise turnAngle degrees, [=push
        setRules("F=|[+F]|[-F]+F");     // current cursor coordinates and turtleHeading, ]=restore top set of
        setParams(20,.5,0,-350,90,300); // cursor coordinates and turtleHeading from stack
    }
    public void setupCarpet()           // order n: [1/3]^n units, 90.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F-F-F-F");
        setRules("F=F[F]-F+F[--F]+F-F");
        setParams(90,1.0/3,-350,-350,0,700);
    }
    public void setupSierpinskiSquare() // order n: [1/3]^n units, 90.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F-F-F-F");
        setRules("F=FF[-F-F-F]F");
        setParams(90,1.0/3,-350,-350,0,700);
    }
    public void setupRug()              // order n: [1/3]^n units, 90.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F-F-F-F");
        setRules("F=F[-F-F]FF");
        setParams(90,1.0/3,-350,-350,0,700);
    }
    public void setupKochIsland()       // order n: [1/3]^n units, 60.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F++F++F");
        setRules("F=F-F++F-F");
        setParams(60,1.0/3,-300,175,0,600);
    }
    public void setupQuadricKochIsland()// order n: [1/4]^n units, 90.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F-F-F-F");
        setRules("F=F-F+F+FF-F-F+F");
        setParams(90,1.0/4,-200,-200,0,400);
    }
    public void setupSquareSpikes()     // order n: [.46]^n units, 5.00 degrees
    {                                   // F = draw line of current length here
        setAxiom("F------------------F------------------F------------------F");
        setRules("F=F-----------------F++++++++++++++++++++++++++++++++++F-----------------F");
        setParams(5,.46,-350,-350,0,700);
    }
    public void setupSierpinskiGasket() // order n: [.5]^n units, 60.00 degrees
    {                                   // F = draw line of current length here
                                        // G = invisible move forward current length
        setAxiom("F--F--F");
        // With scale 0.5, G becoming GG keeps each gap the same total length at every level. This
        // way the gaps keep pace with the subdivided F sides.
        setRules("F=F--F--F--GG, G=GG");
        setParams(60,.5,-350,-325,0,700);
    }
    public void setupSierpinskiMaze()   // order n: [.5]^n units, 60.00 degrees
    {                                   // F = draw line of current length here
                                        // G = invisible move forward current length
        setAxiom("F");
        setRules("F=[GF][+G---F][G+G+F], G=GG");
        setParams(60,.5,-350,-325,60,700);
    }
    public void setupSierpinskiArrowhead()// order n: [.5]^n units, 60.00 degrees
    {                                   // F = draw line of current length here
                                        // G = invisible move forward current length
        setAxiom("F");
        setRules("F=[-G+++F][-G+F][GG--F], G=GG");
        setParams(60,.5,-350,-325,0,700);
    }
    public void setupPenroseSnowflake() // order n: [.382]^n units, 18.00 degrees
    {                                   // F = draw line of current length here,
    	                                // + = increment angle, - = decrement angle
    
        setAxiom("F----F----F----F----F");
        setRules("F=F----F----F----------F++F----F"); 
        setParams(18,.382,-200,-300,0,400);
    }
    public void setupPenroseTile()      // order n: [.6]^n units, 36.00 degrees
    {                                   // F = draw line of current length here,
    	                                // + = increment angle, - = decrement angle
        setAxiom("[X]++[X]++[X]++[X]++[X]");
        // "F=" deletes F whenever depth remains. Only the F symbols produced at the last level are
        // drawn.
        setRules("W=YF++ZF----XF[-YF----WF]++,"+
        		 "X=+YF--ZF[---WF--XF]+,"+
        		 "Y=-WF++XF[+++YF++ZF]-,"+
        		 "Z=--YF++++WF[+ZF++++XF]--XF,"+
        		 "F=");
        setParams(36,.6,0,0,90,350);
    }
    public void setupDragonCurve()      // order n: [.7071]^n units, 45.00 degrees
    {                                   // F = draw line of current length here,
    	                                // + = increment angle, - = decrement angle
    
        setAxiom("F");
        setRules("F=[+F][+G--G----F], G=-G++G-"); 
        // 0.7071 is about 1/sqrt(2). Two such pieces at right angles span the length of their
        // parent segment.
        setParams(45,.7071,-200,100,0,500);
    }
    public static void main(String[] args) throws InterruptedException
    {
        // Opens the window at 1275 by 1100 pixels. The constructor draws the Koch curve before
        // returning.
        new LSystem(1275,1100);
    }
}
