/*
 * Shows the strings passed in the launching Intent's string array extra as a list, one text row
 * each, and calls onBackPressed when the cancel view is clicked.
 */
package com.peldato.ws1n;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 这是监听杂物门窗的页面
 */
public class DoorWithPictureActivity extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the string array to list.
     */
    public static final String ITEM = "DOOR_ITEM";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_with_picture);

        RecyclerView recyclerView = findViewById(android.R.id.list);

        final String[] strings = getIntent().getStringArrayExtra(ITEM);
        // Without the extra, no adapter is set and the list stays empty. With it, the row count
        // equals the array length and row i shows strings[i].
        if (strings != null) {
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_door_with_picture_item, parent, false));
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    MViewHolder mViewHolder = (MViewHolder) holder;
                    mViewHolder.textView.setText(strings[position]);
                }

                @Override
                public int getItemCount() {
                    return strings.length;
                }
            });
        }
    }

    /**
     * Clicks from any view other than cancel are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            onBackPressed();
        }
    }

    /**
     * Caches the row's text view so binding skips the lookup.
     */
    private class MViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        private MViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
