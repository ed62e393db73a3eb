/*
 * Gives one API for content info, meaning a content URI, its ClipDescription and an optional link
 * URI, on every API level. On API 25 and above the data lives in a framework InputContentInfo and
 * each call goes to it. Below that, a plain holder keeps the three values, does nothing on
 * requestPermission and returns no framework object. The choice is made once, at construction, and
 * kept in impl.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {

    private final InputContentInfoImpl impl;

    private interface InputContentInfoImpl {

        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        Object getInfo();
    }

    private static final class Api25Impl implements InputContentInfoImpl {

        final android.view.inputmethod.InputContentInfo info;

        Api25Impl(Object inputContentInfo) {
            // The cast throws ClassCastException if the object is not an InputContentInfo; wrap
            // reaches this constructor only on API 25 and above.
            this.info = (InputContentInfo) inputContentInfo;
        }

        Api25Impl(Uri contentUri, ClipDescription description,
                Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        public Object getInfo() {
            return info;
        }
    }

    private static final class BaseImpl implements InputContentInfoImpl {

        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;


        BaseImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        /**
         * Does nothing, since this holder has no framework object through which to request
         * permission.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public Object getInfo() {
            // Returns null, so below API 25 callers of getInfo get no framework object back.
            return null;
        }
    }

    /**
     * Returns null both for a null argument and on devices below API 25, so callers must check the
     * result. Otherwise the given object is kept as the same reference, cast to InputContentInfo.
     */
    public static InputContentInfoCompat wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 25) {
            return null;
        }
        return new InputContentInfoCompat(new Api25Impl(inputContentInfo));
    }

    /**
     * Picks the implementation from the SDK level at construction; an instance never switches
     * between the two afterwards.
     */
    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        if(Build.VERSION.SDK_INT>=25){
            impl=new Api25Impl(contentUri,description,linkUri);
        }else{
            impl=new BaseImpl(contentUri, description, linkUri);
        }
    }

    private InputContentInfoCompat(InputContentInfoImpl impl) {
        this.impl = impl;
    }

    public Uri getContentUri() {
        return impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return impl.getDescription();
    }

    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    public void requestPermission() {
        impl.requestPermission();
    }

    public Object getInfo() {
        return impl.getInfo();
    }
}
