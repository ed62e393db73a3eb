package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.hot_notice_item}: the views the code uses, looked up by id.
 */
public final class HotNoticeItemBinding {
    private final View root;

    public final androidx.recyclerview.widget.RecyclerView avatarList;
    public final android.view.View cardView;
    public final android.widget.ImageView ivCover;
    public final android.widget.ImageView ivPlayback;
    public final android.view.View livingHeadMarkId;
    public final android.view.View rightLayoutStatusId;
    public final android.widget.TextView tvLiveStatus;
    public final android.widget.TextView tvLiveTime;
    public final android.widget.TextView tvMake;
    public final android.widget.TextView tvReservationStatus;
    public final android.widget.TextView tvSubStatus;
    public final android.widget.TextView tvTheme;

    private HotNoticeItemBinding(View root, androidx.recyclerview.widget.RecyclerView avatarList, android.view.View cardView, android.widget.ImageView ivCover, android.widget.ImageView ivPlayback, android.view.View livingHeadMarkId, android.view.View rightLayoutStatusId, android.widget.TextView tvLiveStatus, android.widget.TextView tvLiveTime, android.widget.TextView tvMake, android.widget.TextView tvReservationStatus, android.widget.TextView tvSubStatus, android.widget.TextView tvTheme) {
        this.root = root;
        this.avatarList = avatarList;
        this.cardView = cardView;
        this.ivCover = ivCover;
        this.ivPlayback = ivPlayback;
        this.livingHeadMarkId = livingHeadMarkId;
        this.rightLayoutStatusId = rightLayoutStatusId;
        this.tvLiveStatus = tvLiveStatus;
        this.tvLiveTime = tvLiveTime;
        this.tvMake = tvMake;
        this.tvReservationStatus = tvReservationStatus;
        this.tvSubStatus = tvSubStatus;
        this.tvTheme = tvTheme;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static HotNoticeItemBinding bind(View rootView) {
        androidx.recyclerview.widget.RecyclerView avatarList = find(rootView, R.id.avatarList);
        android.view.View cardView = find(rootView, R.id.cardView);
        android.widget.ImageView ivCover = find(rootView, R.id.ivCover);
        android.widget.ImageView ivPlayback = find(rootView, R.id.ivPlayback);
        android.view.View livingHeadMarkId = find(rootView, R.id.livingHeadMarkId);
        android.view.View rightLayoutStatusId = find(rootView, R.id.rightLayoutStatusId);
        android.widget.TextView tvLiveStatus = find(rootView, R.id.tvLiveStatus);
        android.widget.TextView tvLiveTime = find(rootView, R.id.tvLiveTime);
        android.widget.TextView tvMake = find(rootView, R.id.tvMake);
        android.widget.TextView tvReservationStatus = find(rootView, R.id.tvReservationStatus);
        android.widget.TextView tvSubStatus = find(rootView, R.id.tvSubStatus);
        android.widget.TextView tvTheme = find(rootView, R.id.tvTheme);
        return new HotNoticeItemBinding(rootView, avatarList, cardView, ivCover, ivPlayback, livingHeadMarkId, rightLayoutStatusId, tvLiveStatus, tvLiveTime, tvMake, tvReservationStatus, tvSubStatus, tvTheme);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
