/*
 * Shows nine languages, each with a flag image and a name, and lets the user choose one as the app
 * language or clear the choice. onCreate builds the adapter, and its constructor checks the entry
 * that matches the stored app locale. onResume then asks the adapter to move the entry for the
 * device's default language to the front. A tap moves the check mark using single-item payload
 * rebinds and stores the chosen Locale, or null, through setAppLocal. The adapter's list and its
 * checkedDataHolder reference are the shared state that these steps keep in step.
 */
package com.peldato.ws1n;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.swipeitem.DividerItemDecoration;
import com.peldato.ws1n.baseactivity.Activity1JPush;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends Activity1JPush {
    /**
     * Created in onCreate and used again in onResume, so onResume depends on onCreate having run
     * first.
     */
    private MAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initTopBar(getString(R.string.language_setting));
        RecyclerView recyclerView = findViewById(android.R.id.list);
        mAdapter = new MAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL_LIST));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the default-language entry is reordered each time; if it is
        // already first, nothing changes.
        mAdapter.topLanguage();
    }

    /**
     * Data for one row: a language code that is compared with Locale language codes, drawable and
     * string resource ids, and a checked flag that the adapter's click handling keeps on a single
     * row.
     */
    private class DataHolder {
        private String language;
        private int drawableId;
        private int nameId;

        public DataHolder(String language, int drawableId, int nameId) {
            this.language = language;
            this.drawableId = drawableId;
            this.nameId = nameId;
        }

        public String getLanguage() {
            return language;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        private boolean isChecked;

        public int getNameId() {
            return nameId;
        }
    }

    /**
     * Keeps the three child views of one inflated activity_language_item row so binding does not
     * look them up again.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView logoImage;
        TextView textView;
        ImageView checkedView;

        public Holder(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.image_view);
            textView = itemView.findViewById(R.id.text);
            checkedView = itemView.findViewById(R.id.checked_view);
        }
    }

    /**
     * Linear search that returns the first entry whose code equals language, or null when language
     * is null or nothing matches; for example "de" gives the seventh entry the adapter builds.
     */
    public static DataHolder get(List<DataHolder> list, String language) {
        if (language == null) {
            return null;
        }
        for (DataHolder dataHolder : list) {
            if (language.equals(dataHolder.getLanguage())) {
                return dataHolder;
            }
        }
        return null;
    }

    /**
     * Owns the row list and remembers the checked entry by reference, so that entry is still found
     * after topLanguage reorders the list.
     */
    private class MAdapter extends RecyclerView.Adapter<Holder> {
        private List<DataHolder> mList;
        private DataHolder checkedDataHolder;

        public MAdapter() {
            mList = new ArrayList<>();
            mList.add(new DataHolder("cs", R.drawable.cz, R.string.czech));
            mList.add(new DataHolder("sk", R.drawable.sk, R.string.slovak));
            mList.add(new DataHolder("en", R.drawable.english, R.string.english));
            mList.add(new DataHolder("zh", R.drawable.chinese, R.string.chinese));
            mList.add(new DataHolder("da", R.drawable.danish, R.string.danish));
            mList.add(new DataHolder("es", R.drawable.spain, R.string.spain));
            mList.add(new DataHolder("de", R.drawable.german, R.string.german));
            mList.add(new DataHolder("it", R.drawable.it, R.string.italiano));
            mList.add(new DataHolder("fr", R.drawable.fran, R.string.francais));
            // With no stored app locale, no row starts checked and checkedDataHolder stays null.
            Locale appLocal = getAppLocal();
            if (appLocal != null) {
                checkedDataHolder = get(mList, appLocal.getLanguage());
                checkedDataHolder.setChecked(true);
            }
        }

        // Moves the system language to the top of the list.
        void topLanguage(){
            // Matches on the language code only, so a default locale of Danish in any country
            // picks the "da" row.
            DataHolder dataHolder = get(mList, Locale.getDefault().getLanguage());
            if (dataHolder!= null){
                int index = mList.indexOf(dataHolder);
                // Index 0 means the entry is already on top, and -1 cannot occur because the entry
                // came from this list, so only a positive index moves it. Example: a default of
                // "fr" at index 8 is removed and reinserted at 0, and the other eight rows each
                // shift down by one.
                if (index > 0) {
                    mList.remove(dataHolder);
                    mList.add(0, dataHolder);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            return new Holder(from.inflate(R.layout.activity_language_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position, List<Object> payloads) {
            // A single DataHolder payload comes from the notifyItemChanged calls in the click
            // handler and updates only the check mark; any other payload shape falls through to a
            // full bind.
            if (payloads != null && payloads.size() == 1) {
                if (payloads.get(0) instanceof DataHolder) {
                    DataHolder dataHolder = (DataHolder) payloads.get(0);
                    holder.checkedView.setVisibility(dataHolder.isChecked ? View.VISIBLE : View.INVISIBLE);
                    return;
                }
            }
            // The base implementation ends in the two-argument onBindViewHolder below.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {
            final DataHolder dataHolder = mList.get(position);
            holder.logoImage.setImageResource(dataHolder.getDrawableId());
            holder.textView.setText(dataHolder.getNameId());
            holder.checkedView.setVisibility(dataHolder.isChecked() ? View.VISIBLE : View.INVISIBLE);
            // The listener reads the holder's adapter position when the tap happens instead of
            // using the captured position, which can go stale after topLanguage moves rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    DataHolder check = mList.get(adapterPosition);
                    // The previously checked row is found by reference because its position can
                    // change; -1 means nothing is checked.
                    int checkedPosition = checkedDataHolder == null ? -1 : mList.indexOf(checkedDataHolder);
                    // Example: with "cs" checked at 0 and a tap on row 2 ("en"), row 0 is
                    // unchecked and refreshed, then row 2 is checked and refreshed, each with its
                    // entry as the payload so only the mark redraws.
                    if (checkedPosition != adapterPosition) {
                        if (checkedPosition != -1) {
                            mList.get(checkedPosition).setChecked(false);
                            notifyItemChanged(checkedPosition, mList.get(checkedPosition));
                        }
                        check.setChecked(true);
                        notifyItemChanged(adapterPosition, check);
                    }
                    else{
                        // Tapping the checked item again clears the app language.
                        check.setChecked(false);
                        notifyItemChanged(adapterPosition, check);
                        // -1 marks the cleared state for the two steps below.
                        adapterPosition = -1;
                    }
                    if (adapterPosition == -1){
                        // Passing null clears the stored app language.
                        setAppLocal(null);
                    }
                    else {
                        setAppLocal(new Locale(check.getLanguage()));
                    }
                    // Keeps checkedDataHolder equal to the one checked entry, or null, so it
                    // matches the flags set above.
                    checkedDataHolder = adapterPosition >= 0? mList.get(adapterPosition) : null;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
