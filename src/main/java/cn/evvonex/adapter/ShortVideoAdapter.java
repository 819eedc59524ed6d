/*
 * Pages through a list of short-video items, binding each page's author avatar, like count, title
 * and soundtrack text, with a loading placeholder in the thumbnail. Item views are recycled
 * through a pool: destroyItem detaches a view, drops the preload task for that item's source and
 * pools the view, and instantiateItem reuses the oldest pooled view or inflates a new one. Each
 * view carries its ViewHolder as a tag, so a recycled view skips the lookups. Preloading is
 * requested for each page as it is instantiated, keyed by its source and position.
 */
package cn.evvonex.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.evvonex.R;
import cn.evvonex.bean.ShortVideoBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.cache.PreloadManager;
import cn.evvonex.widget.ShortVideoItemView;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoAdapter extends PagerAdapter {

    /**
     * Kept as given; a null list gives zero pages.
     */
    private List<ShortVideoBean.VideoData> mVideoBeans;
    /**
     * Detached item views waiting for reuse; each still carries its ViewHolder tag.
     */
    private List<View> mViewPool = new ArrayList<>();

    public ShortVideoAdapter(List<ShortVideoBean.VideoData> videoBeans) {
        mVideoBeans = videoBeans;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key is the view itself, because instantiateItem returns the view it added.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = null;
        // Takes the oldest pooled view, so a view pooled in destroyItem comes back here for a
        // later position.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_short_video, container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            // Pooled views only come from this adapter's own pages, so the tag is the ViewHolder
            // stored by its constructor.
            viewHolder = (ViewHolder) itemView.getTag();
        }
        ShortVideoBean.VideoData videoBean = mVideoBeans.get(position);
        //开始预加载
        PreloadManager.getInstance(context).addPreloadTask(videoBean.getVedioSrc(), position);
        // Every field bound below is overwritten on each call, so a recycled view keeps nothing of
        // its previous item; the thumbnail is reset to black with the loading gif.
        viewHolder.mThumb.setBackgroundColor(CommonUtils.getResource().getColor(R.color.black));
        ImgLoader.openLocalGif(context, R.mipmap.gif_jiazai, viewHolder.mThumb);

        Logger.d("ShortVideoAdapter:" + videoBean.getVedioContent());

        //博主头像
        ImgLoader.displayCircle(context, videoBean.getAvatar(), viewHolder.headPortrait);
        viewHolder.mTvLike.setText(videoBean.getVedioLike());
        String authorName = videoBean.getName();
        // For an author named Ann this shows "@Ann".
        viewHolder.mTvUserName.setText(String.format("@%s", authorName));

        /***将后台返回的htmlText转换为spannable对象*/
        CharSequence charSequence = null;
        // API 24 and later take an explicit mode; legacy mode matches the single-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            charSequence = Html.fromHtml(videoBean.getVedioContent(), Html.FROM_HTML_MODE_LEGACY);
            viewHolder.mTitle.setText(charSequence);
        } else {
            charSequence = Html.fromHtml(videoBean.getVedioContent());
            viewHolder.mTitle.setText(charSequence);
        }
        /***链接文字设为白色*/
        viewHolder.mTitle.setLinkTextColor(CommonUtils.getResource().getColor(R.color.white));

        // The author name fills both slots, so for Ann it reads "@Ann创作的原声 - Ann".
        viewHolder.mTvSoundtrack.setText(String.format("@%s创作的原声 - %s", authorName,
                authorName));
        // Records which list position this view now shows.
        viewHolder.mPosition = position;
        // Added here and returned as the page key that isViewFromObject matches.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = (View) object;
        // Detached before pooling, since instantiateItem adds a pooled view to the container again
        // and it must have no parent then.
        container.removeView(itemView);
        ShortVideoBean.VideoData videoBean = mVideoBeans.get(position);
        // Stops the preload started in instantiateItem for this page's source.
        PreloadManager.getInstance(container.getContext()).removePreloadTask(videoBean.getVedioSrc());
        mViewPool.add(itemView);
    }

    /**
     * Caches an item's subviews; the constructor stores the holder as the view's tag, which
     * instantiateItem reads back for pooled views.
     */
    public static class ViewHolder {
        public ImageView mThumb;
        public TextView mTitle;
        public ShortVideoItemView mShortVideoItemView;
        public FrameLayout mPlayerContainer;
        public int mPosition;
        public ImageView headPortrait;      //博主头像
        public TextView mTvLike;            //点赞数量
        public TextView mTvUserName;            //博主用户信息
        public TextView mTvSoundtrack;          //原声


        ViewHolder(View itemView) {
            // Most subviews are searched inside the ShortVideoItemView; only the player container
            // is looked up from the item root.
            mShortVideoItemView = itemView.findViewById(R.id.sVIView);
            mTitle = mShortVideoItemView.findViewById(R.id.tv_title);
            mThumb = mShortVideoItemView.findViewById(R.id.iv_thumb);
            headPortrait = mShortVideoItemView.findViewById(R.id.img_headPortrait);
            mTvLike = mShortVideoItemView.findViewById(R.id.tv_like);
            mTvUserName = mShortVideoItemView.findViewById(R.id.tv_userName);
            mTvSoundtrack = mShortVideoItemView.findViewById(R.id.tv_soundtrack);

            mPlayerContainer = itemView.findViewById(R.id.container);
            itemView.setTag(this);
        }
    }
}
