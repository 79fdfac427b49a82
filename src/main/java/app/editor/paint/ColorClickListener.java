/*
 * Reports a tapped swatch's color to the adapter's listener, then moves the selection highlight
 * from the adapter's remembered holder to the tapped one and records its position.
 */
package app.editor.paint;

import android.view.View;

public class ColorClickListener implements View.OnClickListener {
    private final PaintColorAdapter adapter;
    private final int position;
    private final PaintColorAdapter.ColorViewHolder holder;

    public ColorClickListener(PaintColorAdapter adapter, int position, PaintColorAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap changes neither the color nor the highlight.
        if (adapter.listener != null) {
            adapter.listener.onColorChanged(adapter.colors.get(position));
            holder.colorImage.setSelected(true);
            if (adapter.selectedHolder != null) {
                adapter.selectedHolder.colorImage.setSelected(false);
            }
            adapter.selectedIndex = position;
            adapter.selectedHolder = holder;
        }
    }
}
