package com.cylanor.mywordhw.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.base.App;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.security.SecureRandom;

public class HelpUtils {
    public static void showKeyboard(EditText editText, Context context) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Sets the favourite flag of the record saved at that time; true only if a row was updated. */
    public static boolean collectionWords(Context context, String time, int flag) {
        HistoryWord row = findByTime(context, time);
        if (row == null) {
            return false;
        }
        row.setCollection(flag);
        return save(context, row);
    }

    /** Writes title, text and remark into the record saved at that time; true only if a row was updated. */
    public static boolean updateWords(Context context, String name, String word, String time, String remark) {
        HistoryWord row = findByTime(context, time);
        if (row == null) {
            return false;
        }
        row.setName(name);
        row.setWord(word);
        row.setRemark(remark);
        return save(context, row);
    }

    /** The newest record with that time, or null. */
    private static HistoryWord findByTime(Context context, String time) {
        try {
            return App.getDataBase(context).findFirst(
                    Selector.from(HistoryWord.class).where(App.TIME, "=", time).orderBy("id", true));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean save(Context context, HistoryWord row) {
        try {
            App.getDataBase(context).saveOrUpdate(row);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void ShareToFriend(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void Copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The text broken after each of the given lines where they follow each other in it; the rest
     * of the text stays as it is.
     */
    public static String GetTextLineByArray(String text, String[] lines) {
        if (lines == null) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int at = 0;
        for (String line : lines) {
            if (line != null && !line.isEmpty() && text.startsWith(line, at)) {
                out.append(line).append('\n');
                at += line.length();
            }
        }
        return out.append(text.substring(at)).toString().trim();
    }

    /** A new six-digit send code. */
    public static String genRandomNum() {
        return String.format("%06d", new SecureRandom().nextInt(1000000));
    }
}
