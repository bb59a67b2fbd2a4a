/*
 * Builds an ad's dislike dialog in code, as a vertical layout. The personalisation prompt, when
 * the ad has one, sits above a list of its filter-word names. A tap on either calls the matching
 * listener, if one has been set, and then closes the dialog. Listeners may be set after
 * construction because the click handlers read the fields only when a tap comes.
 */
package com.cylanor.mywordhw.csj.view;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own dislike dialog for an ad: lists the ad's filter words, and its personalisation
 * prompt when it has one.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * May stay null; the tap still closes the dialog.
     */
    private OnDislikeItemClick onDislikeItemClick;
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Context context, final DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        // With no prompt, only the list is shown.
        if (prompt != null) {
            TextView promptView = new TextView(context);
            promptView.setText(prompt.getName());
            promptView.setOnClickListener(v -> {
                if (onPersonalizationPromptClick != null) {
                    onPersonalizationPromptClick.onClick(prompt);
                }
                dismiss();
            });
            root.addView(promptView);
        }
        // names is filled in the same order as words, so a list position maps straight back to its
        // FilterWord.
        final List<FilterWord> words = dislikeInfo.getFilterWords();
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (onDislikeItemClick != null) {
                // Position 2 in the list is words.get(2), the same entry whose name appears in
                // that row.
                onDislikeItemClick.onItemClick(words.get(position));
            }
            // Closes the dialog whether or not a listener took the choice.
            dismiss();
        });
        root.addView(list);
        // Set only after both parts are added, so the dialog shows the finished layout.
        setContentView(root);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
