/*
 * Relays paint events to the panel's own listener, checking it for null first; a color change also
 * updates the panel's current color and paint, passes that paint to the panel's paint view and
 * restyles the selected entry before notifying.
 */
package app.editor.paint;

import android.view.View;

public class PaintListenerAdapter implements PaintPanel.PaintListener {
    private final PaintPanel panel;

    public PaintListenerAdapter(PaintPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onRevoke() {
        if (PaintPanel.getListener(panel) != null) {
            PaintPanel.getListener(panel).onRevoke();
        }
    }

    @Override
    public void onSizeChanged(float size) {
        if (PaintPanel.getListener(panel) != null) {
            PaintPanel.getListener(panel).onSizeChanged(size);
        }
    }

    @Override
    public void onColorChanged(int color) {
        PaintPanel.setCurrentColor(panel, color);
        PaintPanel.getPaint(panel).setColor(color);
        panel.paintView.setPaint(PaintPanel.getPaint(panel));
        // A null entry at the selected index is skipped rather than restyled.
        if (PaintPanel.getColorViews(panel).get(PaintPanel.getSelectedIndex(panel)) != null) {
            ((View) PaintPanel.getColorViews(panel).get(PaintPanel.getSelectedIndex(panel))).setBackgroundDrawable(PaintPanel.getSelectedDrawable(panel));
        }
        if (PaintPanel.getListener(panel) != null) {
            PaintPanel.getListener(panel).onColorChanged(color);
        }
    }
}
