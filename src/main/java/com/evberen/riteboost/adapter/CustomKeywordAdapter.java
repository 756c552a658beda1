/*
 * Shows stored keywords in a RecyclerView, one row per RealmKeyword, read straight from a live
 * ordered Realm collection. Each row has a bold title, one of two panels and a lock icon. An
 * enhance keyword shows a panel of eight feature frames, each tinted by a 0/1 flag; any other key
 * type shows the undo panel instead. ViewHolder gets four views from the ButterKnife binding and
 * fetches the frames' background drawables itself. The adapter then recolours those drawables on
 * each bind.
 */
package com.evberen.riteboost.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.R;
import com.evberen.riteboost.util.Constants;
import com.evberen.riteboost.realm.RealmKeyword;

import io.realm.OrderedRealmCollection;

public class CustomKeywordAdapter extends RecyclerView.Adapter {

    /**
     * Backs both the item count and every bind, so it must stay valid for as long as the adapter
     * is attached.
     */
    private OrderedRealmCollection<RealmKeyword> keywords;

    public CustomKeywordAdapter(OrderedRealmCollection<RealmKeyword> keywords) {
        this.keywords = keywords;
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKeyword((ViewHolder) holder, position);
    }

    /**
     * Fills one row from the keyword at the holder's adapter position, not from the position
     * argument.
     */
    public void bindKeyword(ViewHolder holder, int position) {

        RealmKeyword keyword = keywords.get(holder.getAdapterPosition());
        // From API 24 (N) Html.fromHtml needs a mode flag; LEGACY keeps the older parsing. Older
        // releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(MyApplication.getContext().getString(R.string.when_i_type) + " <b>" +keyword.realmGet$name() + "</b>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.title.setText(Html.fromHtml(MyApplication.getContext().getString(R.string.when_i_type) + " <b>" +keyword.realmGet$name() + "</b>"));
        }

        // Only a key type equal to ENHANCE (0) takes this branch; UNDO (1) or any other value
        // shows the undo panel.
        if (keyword.realmGet$keyType() == Constants.KeywordAction.ENHANCE.getValue()) {

            holder.undoLayout.setVisibility(View.GONE);
            holder.enhanceLayout.setVisibility(View.VISIBLE);

            // Green marks an enabled enhancement, grey a disabled one
            PorterDuffColorFilter grey = new PorterDuffColorFilter(ContextCompat.getColor(MyApplication.getContext(), R.color.BackgroundGray), PorterDuff.Mode.SRC_ATOP);
            PorterDuffColorFilter green = new PorterDuffColorFilter(ContextCompat.getColor(MyApplication.getContext(), R.color.BackgroundGreen), PorterDuff.Mode.SRC_ATOP);
            // A flag of exactly 1 means on; 0 or any other value gives grey. SRC_ATOP tints only
            // the drawable's opaque pixels.
            holder.hashtagFrame.setColorFilter(keyword.realmGet$autoHashtag() == 1 ? green : grey);
            holder.imageFrame.setColorFilter(keyword.realmGet$addImages() == 1 ? green : grey);
            holder.quoteFrame.setColorFilter(keyword.realmGet$isQuoteImageEnabled() == 1 ? green : grey);
            holder.ctaFrame.setColorFilter(keyword.realmGet$isCTAEnabled() == 1 ? green : grey);
            holder.twitterFrame.setColorFilter(keyword.realmGet$twitterHandler() == 1 ? green : grey);
            holder.appendFrame.setColorFilter(keyword.realmGet$isAppendTextEnabled() == 1 ? green : grey);
            holder.replaceFrame.setColorFilter(keyword.realmGet$isReplaceTextEnabled() == 1 ? green : grey);
            holder.emojifyFrame.setColorFilter(keyword.realmGet$isAutoEmojify() == 1 ? green : grey);

        } else {

            // The frame tints are left as they were, but the enhance panel is hidden, so they
            // cannot be seen.
            holder.undoLayout.setVisibility(View.VISIBLE);
            holder.enhanceLayout.setVisibility(View.GONE);

        }

        // Default keywords show the lock icon. Both cases are set explicitly because holders are
        // recycled.
        if (keyword.realmGet$isDefault()) {
            holder.lockImage.setVisibility(View.VISIBLE);
        } else {
            holder.lockImage.setVisibility(View.GONE);
        }

    }

    /**
     * Every row uses item_custom_keyword; viewType is not read.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_custom_keyword, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_undo)
        LinearLayout undoLayout;
        @BindView(R.id.layout_enhance)
        LinearLayout enhanceLayout;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.image_pin)
        ImageView lockImage;

        /**
         * Background drawables of the eight frame views; tinting these recolours the frames in
         * place.
         */
        Drawable hashtagFrame;
        Drawable imageFrame;
        Drawable quoteFrame;
        Drawable ctaFrame;
        Drawable twitterFrame;
        Drawable appendFrame;
        Drawable replaceFrame;
        Drawable emojifyFrame;

        ViewHolder(View view) {
            super(view);
            // Fills the four BindView fields through the generated binding; it must run before a
            // bind touches them.
            ButterKnife.bind(this, view);

            hashtagFrame = view.findViewById(R.id.frame_hashtag).getBackground();
            imageFrame = view.findViewById(R.id.frame_image).getBackground();
            quoteFrame = view.findViewById(R.id.frame_quote).getBackground();
            ctaFrame = view.findViewById(R.id.frame_cta).getBackground();
            twitterFrame = view.findViewById(R.id.frame_twitter_handle).getBackground();
            appendFrame = view.findViewById(R.id.frame_append_text).getBackground();
            replaceFrame = view.findViewById(R.id.frame_replace).getBackground();
            emojifyFrame = view.findViewById(R.id.frame_emojify).getBackground();

        }
    }
}
