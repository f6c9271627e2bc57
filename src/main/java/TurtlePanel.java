/*
 * Swing panel that stores line segments in turtle coordinates, with the origin at the panel centre
 * and y pointing up, and redraws every stored segment on each paint; drawLine and clear change the
 * list and request a repaint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import javax.swing.JPanel;

public class TurtlePanel extends JPanel
{
   private ArrayList<Line2D.Double> lines;

   public TurtlePanel()
   {
      setBackground(Color.WHITE);
      setForeground(Color.BLACK);
      lines = new ArrayList<Line2D.Double>(10000);
   }


   public double toScreenX(double x) {
      // Integer half-width plus x, e.g. width 400 and x 10 give 210.
      return getWidth() / 2 + x;
   }

   public double toScreenY(double y) {
      // Subtracting flips y upward, e.g. height 300 and y 20 give 130.
      return getHeight() / 2 - y;
   }

   public void clear() {
      lines.clear();
      repaint();
   }

   public void drawLine(double x1, double y1, double x2, double y2) {
	   // Kept in turtle coordinates and converted when painted, so lines stay centred after a resize.
	   lines.add(new Line2D.Double(x1, y1, x2, y2));
      repaint();
   }

   @Override
   public void paintComponent(Graphics graphics)
   {
      super.paintComponent(graphics);
      Graphics2D g2 = (Graphics2D) graphics;
      try {
    	  for (Line2D.Double line : lines)
    	  {
    		  // Converted on every paint, so each segment uses the current panel size.
    		  g2.draw(new Line2D.Double(toScreenX(line.x1), toScreenY(line.y1),
                  toScreenX(line.x2), toScreenY(line.y2)));
    	  }
      }
      catch( ConcurrentModificationException e) {
         // lines changed while painting; the next repaint draws them all
      }
   }
}
