/*
 * Shows the signed-in user's profile (avatar, nickname, account) above a list of settings entries,
 * and lets the user change the avatar or nickname. The base scroll fragment pulls data through
 * createDataObservable and hands it to onResult, then showUserInfo, then fillUserInfo. An avatar
 * change starts in a dialog that calls onResourceId. After a permission check, the gallery or
 * camera reports to galleryCallback, and the photo goes to compressAndUploadAvatar, then
 * uploadAvatar. selectedImagePath is the shared state that lets a storage grant with code 6 resume
 * either picking or compressing. The nickname dialog reports back through onUserInfo, which
 * refreshes the views the same way a load does.
 */
package com.dorbetro.app.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.AboutUsActivity;
import com.dorbetro.app.activity.ChangeSkinActivity;
import com.dorbetro.app.activity.FontSizeSettingActivity;
import com.dorbetro.app.activity.PushSettingActivity;
import com.dorbetro.app.api.UserApi;
import com.dorbetro.app.callback.OnResourceIdListener;
import com.dorbetro.app.callback.OnUserInfoListener;
import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.app.models.response.ResponseRegisterOrLogin;
import com.dorbetro.app.utils.AppUpdateManager;
import com.dorbetro.app.utils.GalleryImageLoader;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_base.PermissionConstants;
import com.dorbetro.common.common_base.elvis_base.ElvisBaseScrollFragment;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.retrofit.ApiSubscriber;
import com.dorbetro.common.retrofit.SignInterceptor;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.FilePathManager;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.RequestParams;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.views.RoundAngleImageView;

import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @explain:(个人中心)
 */
public class PersonnelCenterFragment extends ElvisBaseScrollFragment
        implements OnResourceIdListener, OnUserInfoListener {

    /**
     * These three are built lazily by initGalleryFinal and kept for the fragment's lifetime, so
     * later opens reuse the same configuration objects.
     */
    private FunctionConfig galleryConfig;
    private ImageLoader imageLoader;
    private CoreConfig galleryFinal;

    @Bind(R.id.civg_nick_name)
    CommonInfoViewGroup mCivgNickName;
    @Bind(R.id.civg_account)
    CommonInfoViewGroup mCivgAccount;
    @Bind(R.id.civg_bind_wechat)
    CommonInfoViewGroup mCivgBindWechat;
    //我的路由
    @Bind(R.id.civg_my_routers)
    CommonInfoViewGroup mCivgMyRouters;
    //检查更新
    @Bind(R.id.civg_check_update)
    CommonInfoViewGroup mCivgCheckUpdate;
    @Bind(R.id.civg_about_company)
    CommonInfoViewGroup mCivgAboutCompany;
    @Bind(R.id.raiv_avatar)
    RoundAngleImageView mRaivAvatar;
    @Bind(R.id.rl_avatar_container)
    RelativeLayout mRlAvatarContainer;
    @Bind(R.id.civg_push_setting)
    CommonInfoViewGroup mCivgPushSetting;
    @Bind(R.id.civg_font_size_setting)
    CommonInfoViewGroup mCivgFontSizeSetting;
    @Bind(R.id.civg_change_skin)
    CommonInfoViewGroup mCivgChangeSkin;

    /**
     * Set when a photo is picked and cleared after an upload returns a success response or fails,
     * or when the view is destroyed. While it is non-empty, a storage grant compresses this file
     * instead of opening the gallery.
     */
    private String selectedImagePath;
    /**
     * Request code 6 is used both for picking from the gallery and for compressing an already
     * picked photo. onPermissionGranted(6) tells them apart by whether selectedImagePath is
     * set, so the path is stored before the permission check.
     */
    GalleryFinal.OnHanlderResultCallback galleryCallback =
            new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                    LogUtil.logWarn("selectImg: success" + i);
                    // Only the first photo of the result is used. An empty list would throw here.
                    selectedImagePath = list.get(0).getPhotoPath();
                    // The path is stored before this check so that onPermissionGranted(6) finds it
                    // and goes straight to compression once storage access is granted.
                    if (!hasPermissions(PermissionConstants.STORAGE_PERMISSIONS)) {
                        requestPermissions2(6, PermissionConstants.STORAGE_PERMISSIONS);
                    } else {
                        if (!TextUtils.isEmpty(selectedImagePath)) {
                            compressAndUploadAvatar(selectedImagePath);
                        }
                    }
                }

                @Override
                public void onHanlderFailure(int i, String errorMsg) {
                    LogUtil.logWarn("selectImg: failed" + i + " ," + errorMsg);
                }
            };

    /**
     * Compresses the picked photo with Luban on its own callbacks, then passes the result to
     * uploadAvatar. ignoreBy(100) tells Luban to leave files under 100 KB as they are.
     */
    private void compressAndUploadAvatar(String photoPath) {
        Luban.Builder builder = Luban.with(getContext());
        builder.load(photoPath);
        builder.ignoreBy(100);
        builder.filter(new CompressionPredicate() {
            @Override
            public boolean apply(String s) {
                // The predicate returns false for empty paths and for any path ending in .gif,
                // whatever its case. For example, "IMG.GIF" lowercases to "img.gif" and is
                // excluded from compression.
                return !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif");
            }
        });
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                showToast(R.string.upload_ing);
                // The compressed file is uploaded only from this success callback, so the size
                // limit in uploadAvatar applies to the compressed output.
                uploadAvatar(file);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.logWarn(throwable.getMessage());
                // The loading state and a retry toast are cleared here. The upload is never
                // started on this path, and selectedImagePath keeps its value.
                hideLoading();
                showToastRes(R.string.upload_failed_retry);
            }

            @Override
            public void onStart() {
                showToast(R.string.compress_ing);
            }
        });
        builder.launch();
    }

    /**
     * Builds each configuration object only if it is still null, but calls GalleryFinal.init on
     * every call. This way GalleryFinal is always set up with this fragment's configuration right
     * before a gallery or camera open.
     */
    private void initGalleryFinal() {
        if (galleryConfig == null) {
            FunctionConfig.Builder builder = new FunctionConfig.Builder();
            builder.setMutiSelectMaxSize(6);
            builder.setEnableCrop(false);
            builder.setEnableRotate(false);
            builder.setEnableCamera(true);
            builder.setEnableEdit(false);
            builder.setEnablePreview(false);
            galleryConfig = builder.build();
        }
        if (imageLoader == null) imageLoader = new GalleryImageLoader();

        if (galleryFinal == null) {
            // The application context is used so that the core config, kept in a field and handed
            // to GalleryFinal, does not keep the fragment's own context alive.
            CoreConfig.Builder builder = new CoreConfig.Builder(getContext().getApplicationContext(), imageLoader, ThemeConfig.DARK);
            builder.setFunctionConfig(galleryConfig);
            galleryFinal = builder.build();
        }
        GalleryFinal.init(galleryFinal);
    }

    private UserApi getUserApiService() {
        return ApiClient.createService(UserApi.class);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // The profile is a single result with no pages, so paging is turned off before the click
        // handlers are attached.
        setLoadMoreEnabled(false);
        initClickListeners();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.edit_user_info);
    }

    @Override
    protected void showEmpty() {
        // Empty and failed loads fall through to the success state. The settings entries then stay
        // usable even when the profile request returns nothing or fails.
        showSuccess();
    }

    @Override
    protected void showFailed() {
        showSuccess();
    }

    /**
     * Every entry uses DebouncedClickListener so a fast double tap does not open two dialogs or
     * start two screens.
     */
    private void initClickListeners() {
        mRlAvatarContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showAvatarDialog();
            }
        });

        mCivgNickName.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showNicknameDialog();
            }
        });

        mCivgPushSetting.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PushSettingActivity.start(asBaseView());
            }
        });

        mCivgAboutCompany.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AboutUsActivity.start(asBaseView());
            }
        });

        mCivgCheckUpdate.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AppUpdateManager.getInstance().checkUpdate();
            }
        });

        mCivgFontSizeSetting.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FontSizeSettingActivity.start(getContext());
            }
        });

        mCivgChangeSkin.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChangeSkinActivity.start(getContext());
            }
        });
    }

    private void showAvatarDialog() {
        // The fragment passes itself as the dialog's listener, so the user's choice comes back
        // through onResourceId.
        UpdateLoadAvatarDialog instance = UpdateLoadAvatarDialog.newInstance(this);
        instance.show(getChildFragmentManager(), "UpdateLoadAvatarDialog");
    }

    private void showNicknameDialog() {
        UpdateUserNicknameDialog instance = new UpdateUserNicknameDialog();
        instance.setListener(this);
        // The dialog is prefilled with whatever the nickname row currently shows, which may be the
        // username or mobile fallback chosen in fillUserInfo.
        instance.setNickname(mCivgNickName.getContent());
        instance.show(getChildFragmentManager(), "UpdateUserNicknameDialog");
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_personnel_center_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the path stops a storage grant that arrives after the view is rebuilt from
        // uploading a photo picked for the old view.
        selectedImagePath = null;
    }

    /**
     * 头像弹窗 监听
     */
    @Override
    public void onResourceId(int resId) {
        // Each branch asks for the permission it needs first, and only opens the camera or gallery
        // once that permission is held. Camera uses request code 2 and storage uses 6.
        // onPermissionGranted continues the same actions for those codes.
        switch (resId) {
            case R.id.tv_take_photo:
                if (!hasPermissions(PermissionConstants.CAMERA_PERMISSIONS)) {
                    requestPermissions2(2, PermissionConstants.CAMERA_PERMISSIONS);
                } else {
                    initGalleryFinal();
                    // 1002 and 1001 are the request codes that galleryCallback receives as i. The
                    // callback logs them but handles camera and gallery results the same way.
                    GalleryFinal.openCamera(1002, galleryCallback);
                }
                break;
            case R.id.tv_select_img:
                if (!hasPermissions(PermissionConstants.STORAGE_PERMISSIONS)) {
                    requestPermissions2(6,
                            PermissionConstants.STORAGE_PERMISSIONS);
                } else {
                    initGalleryFinal();
                    GalleryFinal.openGallerySingle(1001, galleryCallback);
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Codes 6 and 2 match the requests made in onResourceId and galleryCallback. Any other
        // code only reaches the base class.
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 6:
                if (TextUtils.isEmpty(selectedImagePath)) {
                    initGalleryFinal();
                    GalleryFinal.openGallerySingle(1001, galleryCallback);
                } else {
                    compressAndUploadAvatar(selectedImagePath);
                }
                break;
            case 2:
                initGalleryFinal();
                GalleryFinal.openCamera(1002, galleryCallback);
                break;
        }
    }

    @Override
    protected void onResult(BaseModel o) {
        // The cast holds because createDataObservable maps each response to its MUserInfo payload.
        showUserInfo((MUserInfo) o);
    }

    @Override
    protected Observable<MUserInfo> createDataObservable() {
        return getUserApiService().getUserInfo()
                .compose(RxUtils.observableScheduler())
                .map(new Func1<ResponseRegisterOrLogin, MUserInfo>() {
                    @Override
                    public MUserInfo call(ResponseRegisterOrLogin response) {
                        // The response wrapper is unwrapped here, so onResult receives the user
                        // data itself rather than the whole response.
                        return response.getData();
                    }
                });
    }

    private void uploadAvatar(File outFile) {
        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A compressed file of exactly that size
        // or larger is rejected with a toast, and no request is sent.
        if (FilePathManager.getFileSize(outFile) >= 5 * 1024 * 1024) {
            showToastRes(R.string.upload_img_oversize);
            return;
        }

        TreeMap<String, Object> requestParams = new TreeMap<>();
        // The key carries the file name inside the part name. When it is written into a header of
        // the form name="…", the key "file\"; filename=\"a.jpg" becomes name="file";
        // filename="a.jpg". The TreeMap keeps this entry and the common parameters added next in
        // key order.
        requestParams.put("file" + "\"; filename=\"" + outFile.getName(), outFile);
        SignInterceptor.addCommonParams(requestParams);
        Map<String, RequestBody> convertParams = RequestParams.convertParams(requestParams);
        getUserApiService().uploadImage(convertParams)
                .compose(RxUtils.observableScheduler())
                .subscribe(new ApiSubscriber<ResponseRegisterOrLogin>() {
                    @Override
                    public void onData(ResponseRegisterOrLogin loginResp) {
                        hideLoading();
                        // Nothing changes for a response that isUserSuccess rejects, and the path
                        // stays set in that case.
                        if (isSuccess(loginResp)) {
                            MUserInfo userInfo = loginResp.getData();
                            // The change event is posted and the new avatar shown only when the
                            // server returns a non-empty image URL. The default avatar is used if
                            // that image fails to load.
                            if (!TextUtils.isEmpty(userInfo.getImageUrl())) {
                                EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.CHANGE_PERSONNEL_INFO_SUCCESS));
                                ImageLoaderHelper.displayImageWithFallback(userInfo.getImageUrl(),
                                        mRaivAvatar,
                                        R.drawable.ic_default_avatar);
                            }
                            selectedImagePath = null;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        selectedImagePath = null;
                        hideLoading();
                    }
                });
    }

    private void fillUserInfo(MUserInfo userInfo) {
        // With no image URL, the default avatar drawable replaces any image left from an earlier
        // load.
        if (!TextUtils.isEmpty(userInfo.getImageUrl())) {
            ImageLoaderHelper.displayImage(userInfo.getImageUrl(), mRaivAvatar);
        } else {
            Drawable placeHolder = provideResources().getDrawable(R.drawable.ic_default_avatar);
            mRaivAvatar.setImageDrawable(placeHolder);
        }
        String nick = "";
        // The displayed name falls back from nickname to username to mobile. For example, an empty
        // nickname with username "alice" shows "alice", and all three empty leaves nick as "".
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            if (TextUtils.isEmpty(userInfo.getUsername())) {
                if (!TextUtils.isEmpty(userInfo.getMobile())) {
                    nick = userInfo.getMobile();
                }
            } else {
                nick = userInfo.getUsername();
            }
        } else {
            nick = userInfo.getNickname();
        }

        if (!TextUtils.isEmpty(nick)) {
            mCivgNickName.setContent(nick);
        } else {
            // The content is set to "" explicitly, so a name from an earlier result does not stay
            // on screen.
            mCivgNickName.setContent("");
        }
        // The account row changes only when a username is present. Otherwise it keeps its previous
        // content.
        if (!TextUtils.isEmpty(userInfo.getUsername())) {
            mCivgAccount.setContent(userInfo.getUsername());
        }
    }

    protected void showUserInfo(MUserInfo userInfo) {
        // The base class gets the result first, then the views are filled. Both the initial load
        // and the nickname dialog's result take this path.
        super.onResult(userInfo);
        fillUserInfo(userInfo);
    }

    @Override
    public void onUserInfo(MUserInfo userInfo) {
        showUserInfo(userInfo);
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }
}
