/*
 * Submits a nickname change through ModifyUserInfoModel on a ThreadUtils worker and reports the
 * outcome to the view: modSuccess on success, or the server's message on error. putString is the
 * entry point and takes the session code and the new nickname; it does nothing when no model was
 * given.
 */
package unnamed;

import com.cyvivio.app.main.user.model.ModifyUserInfoModel;

import java.util.List;

import org.json.JSONObject;

public class NickNameModifier implements StringPreferences {

    ModifyUserInfoModel model;

    NickNameView view;
    public NickNameModifier(NickNameView nickNameView, ModifyUserInfoModel modifyUserInfoModel) {
        model = modifyUserInfoModel;
        view = nickNameView;
    }

    private void modifyNickName(String sessionCode, String nickName) {
        model.modifyNickName(sessionCode, nickName, new DataCallback<JSONObject>() {
            @Override
            public void onUpdateDataList(List<JSONObject> list, int i, String msg) {
                // Copies the field into a local so the null check and the call see the same view.
                NickNameView nickNameView = view;
                if (nickNameView != null) {
                    nickNameView.modSuccess();
                }
            }

            @Override
            public void onUpdateError(int code, String message) {
                NickNameView nickNameView = view;
                if (nickNameView != null) {
                    nickNameView.showMessage(message);
                }
            }
        });
    }

    @Override
    public void putString(String sessionCode, String nickName) {
        if (model == null) {
            return;
        }
        ThreadUtils.execute(() -> modifyNickName(sessionCode, nickName));
    }
}
