package cn.evvonex.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.bean.DuoYouBannerBean;
import cn.evvonex.utils.ImgLoader;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Pages of the home banner (HomeFragment): each DuoYou banner entry shows its picture, filling the
 * page, with rounded corners. Taps are handled by the Banner's OnBannerListener.
 */
public class BannerImageAdapter extends BannerAdapter<DuoYouBannerBean.Data, BannerImageAdapter.BannerViewHolder> {
    /** Corner radius of the banner pictures, in pixels. */
    private static final int CORNERS = 20;

    public BannerImageAdapter(List<DuoYouBannerBean.Data> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // The banner's pages must fill the pager.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, DuoYouBannerBean.Data data, int position, int size) {
        ImgLoader.bannerDisplay(holder.imageView.getContext(), data.getImg_url(), CORNERS, holder.imageView);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        BannerViewHolder(@NonNull ImageView view) {
            super(view);
            imageView = view;
        }
    }
}
