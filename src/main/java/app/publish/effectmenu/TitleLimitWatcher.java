/*
 * Keeps the title within 60 weighted units, where ASCII letters count as half, and forwards each
 * settled text to the presenter.
 */
package app.publish.effectmenu;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import app.net.util.DrawableUtils;

import com.uc.aloha.R;

/**
 * TitleLimitWatcher
 */
public class TitleLimitWatcher implements TextWatcher {
	public final PublishView publishView;

	public TitleLimitWatcher(PublishView publishView) {
		super();
		this.publishView = publishView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including the truncating setText below, so the presenter ends up
		// with the trimmed text.
		if (publishView.getPresenter() != null) {
			publishView.getPresenter().setPublishText(s);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null && s.length() > 0) {
			int chineseCount = 0;
			int otherCount = 0;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Only a-z and A-Z are half weight; digits, spaces and punctuation count as full
				// units.
				if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
					otherCount++;
				} else {
					chineseCount++;
				}

				// two latin letters count as one character
				int limit = (otherCount + 1) / 2 + chineseCount;
				// The total is checked at each character. With 121 letters, index 120 gives
				// (121+1)/2 = 61, so the text is cut to its first 120 letters.
				if (limit > 60) {
					int cutIndex = Math.min(s.length(), i);
					publishView.getTitleEdit().setText(s.toString().substring(0, cutIndex));
					publishView.getTitleEdit().setSelection(cutIndex);
					// The previous toast is cancelled first, so repeated overflows replace it
					// instead of queueing.
					if(publishView.getToast() != null) {
						publishView.getToast().cancel();
					}
					publishView.setToast(Toast.makeText(publishView.getContext(),
							DrawableUtils.getString(R.string.publish_content_input_limit),
							Toast.LENGTH_SHORT));
					publishView.getToast().show();
					return;
				}
			}
		}
	}
}
