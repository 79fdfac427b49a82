/*
 * Builds a fixed list of five toolbar entries: the close icon with 13 as its third value, three
 * blank entries with -1 for their first three values, and a last entry with 22 that is switched to
 * text mode. The first four use 32 and 32 as their last two values, and the last uses 25 and 25.
 */
package app.beauty.ui;

import com.uc.aloha.R;

import java.util.ArrayList;
import java.util.List;

public class StickerItemFactory {

	public static List<VoiceMusicPanel.ToolbarItem> createStickers() {
		List<VoiceMusicPanel.ToolbarItem> list = new ArrayList<VoiceMusicPanel.ToolbarItem>();
		VoiceMusicPanel.ToolbarItem sticker0 = new VoiceMusicPanel.ToolbarItem(R.drawable.close_icon, -1, 13, 32, 32);
		VoiceMusicPanel.ToolbarItem sticker1 = new VoiceMusicPanel.ToolbarItem(-1, -1, -1, 32, 32);
		VoiceMusicPanel.ToolbarItem sticker2 = new VoiceMusicPanel.ToolbarItem(-1, -1, -1, 32, 32);
		VoiceMusicPanel.ToolbarItem sticker3 = new VoiceMusicPanel.ToolbarItem(-1, -1, -1, 32, 32);
		VoiceMusicPanel.ToolbarItem sticker4 = new VoiceMusicPanel.ToolbarItem(-1, -1, 22, 25, 25);
		sticker4.setTextMode(true);
		list.add(sticker0);
		list.add(sticker1);
		list.add(sticker2);
		list.add(sticker3);
		list.add(sticker4);
		return list;
	}
}
