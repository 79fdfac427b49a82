package com.cyrano.openbox.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import app.widget2.BoldColorSpan;
import app.widget2.MoveCursorToEndTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText that shows mentions ("@name\u0001", "#topic ", one regex per tag set with setPattern)
 * in bold with the mention colour, and lists them with getMentionList. setText puts the cursor at
 * the end.
 */
public class MentionEditText extends EditText {

    public Map<String, Pattern> patternMap;
    public int mentionTextColor = Color.RED;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        patternMap = new LinkedHashMap<>();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colorMentions(s);
            }
        });
    }

    public void setPattern(String tag, String regex) {
        patternMap.put(tag, Pattern.compile(regex));
        colorMentions(getText());
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
        colorMentions(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Called by the TextView constructor too, before init; the cursor is only moved later.
        if (patternMap != null) {
            post(new MoveCursorToEndTask(this));
        }
    }

    /**
     * @param excludeMentionCharacter true to drop the leading tag ("@") from each mention
     * @return the mentions of every tag in text order, without the trailing \u0001 marker
     */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> result = new ArrayList<>();
        if (patternMap != null) {
            for (String tag : patternMap.keySet()) {
                result.addAll(getMentionList(tag, excludeMentionCharacter));
            }
        }
        return result;
    }

    /** The mentions of one tag ("@" or "#"), as getMentionList(boolean) gives them. */
    public List<String> getMentionList(String tag, boolean excludeMentionCharacter) {
        List<String> result = new ArrayList<>();
        Editable text = getText();
        Pattern pattern = patternMap == null ? null : patternMap.get(tag);
        if (text == null || pattern == null) {
            return result;
        }
        Matcher matcher = pattern.matcher(text.toString());
        while (matcher.find()) {
            String mention = matcher.group().replace("\u0001", "").trim();
            if (excludeMentionCharacter && mention.startsWith(tag)) {
                mention = mention.substring(tag.length());
            }
            result.add(mention);
        }
        return result;
    }

    public final void colorMentions(Editable text) {
        if (text == null || patternMap == null) {
            return;
        }
        for (BoldColorSpan span : text.getSpans(0, text.length(), BoldColorSpan.class)) {
            text.removeSpan(span);
        }
        String content = text.toString();
        for (Pattern pattern : patternMap.values()) {
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                text.setSpan(new BoldColorSpan(this, mentionTextColor), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
