/*
 * Shows one free-text exam question and collects the answer typed into it plus up to three
 * attached images. initContentView reads the question bean from the arguments and builds one
 * EditText for each "||"-separated part of the expected answer. Each field writes its text into
 * the bean's answerTxts at the same index. It then chooses an editable or locked mode from the
 * host DoExamActivity's fromWhere together with the bean's isDone or the activity's mIsDoOver.
 * Picking an image runs a permission check, then Matisse, then onActivityResult, which adds the
 * chosen paths to both the picker view and the bean's imgPaths. EventBus events posted while the
 * fragment lives can lock the question, change its colours or resize its text.
 */
package com.bellanix.agentliveapp.project.exam.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseFragment;
import com.bellanix.agentliveapp.project.common.activity.ImageShowActivity;
import com.bellanix.agentliveapp.project.exam.activity.DoExamActivity;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamThemeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamTxtSizeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusPhotoBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusUpdateHandExamBean;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.TextViewContainImgWrapper;
import com.bellanix.agentliveapp.utils.ThemeManager;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.view.imageshowpicker.GifSizeFilter;
import com.bellanix.agentliveapp.view.imageshowpicker.ImageBean;
import com.bellanix.agentliveapp.view.imageshowpicker.ImageShowPickerBean;
import com.bellanix.agentliveapp.view.imageshowpicker.ImageShowPickerListener;
import com.bellanix.agentliveapp.view.imageshowpicker.ImageShowPickerView;
import com.bellanix.agentliveapp.view.imageshowpicker.Loader;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoExamEditFragment extends BaseFragment {
    /**
     * This is the question being shown; its answerTxts and imgPaths are written in place as the
     * user types and picks images.
     */
    ExamBean examBean;
    @BindView(R.id.it_picker_view)
    ImageShowPickerView imageShowPickerView;
    /**
     * The host activity is cast in initContentView, and its fromWhere, mIsDoOver, saveDoneRecord
     * and goNext are used, so the fragment only works inside DoExamActivity.
     */
    DoExamActivity mActivity;
    @BindView(R.id.question_type)
    TextView questionType;
    @BindView(R.id.current_position)
    TextView currentPosition;
    @BindView(R.id.total_num)
    TextView totalNum;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    @BindView(R.id.ll_config)
    LinearLayout llConfig;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.confirm_answer)
    TextView confirmAnswer;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.thinking_title)
    TextView thinkingTitle;
    @BindView(R.id.right_title)
    TextView rightTitle;
    @BindView(R.id.right_answer)
    TextView rightAnswer;
    @BindView(R.id.thinking_content)
    TextView thinkingContent;

    /**
     * This caps the number of attached images. pickImage subtracts the images already attached, so
     * with one attached the picker allows two more.
     */
    int mMaxImgNum = 3;
    /**
     * Holds the picker entries built from imgPaths in initImagePicker.
     */
    List<ImageBean> list;
    /**
     * Answer fields in the order they were added, indexed like answerTxts; setNoEdit and
     * changeUITxtSize walk this list.
     */
    ArrayList<EditText> mEditTextContents = new ArrayList<>();

    /**
     * The bundle key must match the one read in initContentView, and the bean travels as a
     * Serializable.
     */
    public static DoExamEditFragment getInstance(ExamBean examBean) {
        DoExamEditFragment fragment = new DoExamEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_EXTRA_ENTITY", examBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView(View viewContent) {
        EventBus.getDefault().register(this);
        mActivity = (DoExamActivity) getActivity();
        examBean = (ExamBean) getArguments().getSerializable("BUNDLE_EXTRA_ENTITY");
        if (examBean != null) {
            // Each of seven type codes sets its own label; any other code leaves the label as the
            // layout has it.
            if (examBean.examType == 5) {
                questionType.setText("题型：填空题");
            } else if (examBean.examType == 6) {
                questionType.setText("题型：名词解释");
            } else if (examBean.examType == 7) {
                questionType.setText("题型：问答题");
            } else if (examBean.examType == 8) {
                questionType.setText("题型：论述题");
            } else if (examBean.examType == 11) {
                questionType.setText("题型：汉译英");
            } else if (examBean.examType == 12) {
                questionType.setText("题型：英译汉");
            } else if (examBean.examType == 13) {
                questionType.setText("题型：纠错题");
            }
            // currentNum is zero-based, so currentNum 4 with totalNum 20 shows "5" next to "/20".
            currentPosition.setText(String.valueOf(examBean.currentNum + 1));
            totalNum.setText("/" + examBean.totalNum);
            TextViewContainImgWrapper.instanceOf().from(getActivity()).parseStringIntoText(examBean.examTitle).into(title, 200, 100);

            // A null answer becomes empty so that the split and replace below cannot fail. An
            // empty answer still splits into one empty part, which gives a single input field.
            if (examBean.examAnswer == null) {
                examBean.examAnswer = "";
            }
            // One input field per "||"-separated part of the answer
            final String[] texts = examBean.examAnswer.split("\\|\\|");
            // An existing array is kept, so earlier answers are restored into the new fields
            // below.
            if (examBean.answerTxts == null) {
                examBean.answerTxts = new String[texts.length];
            }
            for (int i = 0; i < texts.length; i++) {
                final EditText editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.layout_doexam_edittext, llContent, false);
                // The index tag ties each field to its slot in answerTxts for the watcher below.
                editText.setTag(i);
                // Fields start locked when the bean is already marked done.
                setEditTextFocus(editText, !examBean.isDone);
                // This check guards restoring from a kept array that has fewer slots than there
                // are answer parts.
                if (i < examBean.answerTxts.length) {
                    editText.setText(examBean.answerTxts[i]);
                }

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change copies the field's whole current text into the bean, so the
                        // bean's slot follows the field.
                        int position = (int) editText.getTag();
                        examBean.answerTxts[position]=s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mEditTextContents.add(editText);
                // Inserting at index i puts the fields at the top of llContent in answer order,
                // ahead of the children the layout already places there.
                llContent.addView(editText, i);
            }

            initImagePicker();

            // With fromWhere 0, isDone picks the mode: a done question hides the confirm button
            // and shows llConfig. For any other fromWhere, mIsDoOver locks everything through
            // setNoEdit; otherwise llConfig is hidden and the confirm button keeps its layout
            // visibility.
            if (mActivity.fromWhere == 0) {
                if (examBean.isDone) {
                    confirmAnswer.setVisibility(View.GONE);
                    llConfig.setVisibility(View.VISIBLE);
                } else {
                    confirmAnswer.setVisibility(View.VISIBLE);
                    llConfig.setVisibility(View.GONE);
                }
            } else {
                if (mActivity.mIsDoOver) {
                    setNoEdit();
                } else {
                    llConfig.setVisibility(View.GONE);
                }
            }

            // The right-answer block is hidden when there is no answer, but its text is still set.
            // Each "||" becomes a line break, so "a||b" shows as two lines.
            if (TextUtils.isEmpty(examBean.examAnswer)) {
                rightAnswer.setVisibility(View.GONE);
                rightTitle.setVisibility(View.GONE);
            }
            rightAnswer.setText(examBean.examAnswer.replace("||", "\n"));

            if (TextUtils.isEmpty(examBean.examResolution)) {
                thinkingTitle.setVisibility(View.GONE);
                thinkingContent.setVisibility(View.GONE);
            }
            thinkingContent.setText(examBean.examResolution);

            setTheme();

            // The saved text-size model defaults to 1, which changeUITxtSize maps to 16.
            int txtSizeModel = SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_TXT_SIZE", 1);
            changeUITxtSize(txtSizeModel);
        }
    }

    /**
     * Switching the cursor and both focus flags together is what makes a field read-only here; the
     * text it already holds stays.
     */
    private void setEditTextFocus(EditText editText, boolean isFocus) {
        editText.setCursorVisible(isFocus);
        editText.setFocusable(isFocus);
        editText.setFocusableInTouchMode(isFocus);
    }

    /**
     * Rebuilds the picker from imgPaths and wires its callbacks. Adding goes to pickImage, tapping
     * opens ImageShowActivity on imgPaths, and deleting removes the same position from imgPaths.
     * Edit and delete follow the same fromWhere, isDone and mIsDoOver rules as the answer fields.
     */
    private void initImagePicker() {
        list = new ArrayList<>();
        if (examBean.imgPaths.size() > 0) {
            for (int i = 0; i < examBean.imgPaths.size(); i++) {
                list.add(new ImageBean(examBean.imgPaths.get(i)));
            }
        }

        imageShowPickerView.setImageLoaderInterface(new Loader());
        imageShowPickerView.setNewData(list);
        imageShowPickerView.setShowAnim(true);
        imageShowPickerView.setPickerListener(new ImageShowPickerListener() {
            @Override
            public void addOnClickListener(int remainNum) {
                pickImage();
            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum) {
                ImageShowActivity.toThis(mContext, position, examBean.imgPaths);
            }

            @Override
            public void delOnClickListener(int position, int remainNum) {
                // This relies on picker positions lining up with imgPaths; both are filled in the
                // same order here and in onActivityResult.
                examBean.imgPaths.remove(position);
            }
        });
        imageShowPickerView.show();

        if (mActivity.fromWhere == 0) {
            if (examBean.isDone) {
                imageShowPickerView.setEdit(false);
                imageShowPickerView.setShowDel(false);
            } else {
                imageShowPickerView.setEdit(true);
                imageShowPickerView.setShowDel(true);
            }
        } else {
            if (mActivity.mIsDoOver) {
                imageShowPickerView.setEdit(false);
                imageShowPickerView.setShowDel(false);
            } else {
                imageShowPickerView.setEdit(true);
                imageShowPickerView.setShowDel(true);
            }
        }

    }


    /**
     * onActivityResult matches this code to recognise the Matisse result.
     */
    public final static int REQUEST_CODE_CHOOSE = 831;
    /**
     * Request code for the storage-and-camera permission request, checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 0x0400;

    /**
     * From Android M on, both storage read and camera must be granted before Matisse opens. If
     * either is missing, the request goes out and onRequestPermissionsResult calls back here once
     * every permission asked for is granted.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            requestPermission(getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        } else {
            // Opens Matisse for images only, with camera capture through the given file provider
            // authority. The selection limit is mMaxImgNum minus the images already attached, for
            // example 3 - 2 = 1. A GifSizeFilter built with 320, 320 and 5 * K * K is added. The
            // chosen paths come back in onActivityResult under REQUEST_CODE_CHOOSE.
            Matisse.from(this)
                    .choose(MimeType.ofImage(), false)
                    //显示数字序号
                    .countable(true)
                    //是否提供拍照功能
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.bellanix.xx.fileProvider"))
                    .maxSelectable(mMaxImgNum - examBean.imgPaths.size())
                    .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
        }

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_doexam_edit;
    }


    /**
     * With fromWhere 0, confirming marks the bean done, locks the inputs and asks the activity to
     * save the record. For any other fromWhere, the same button only calls the activity's goNext.
     */
    @OnClick(R.id.confirm_answer)
    public void onViewClicked() {
        if (mActivity.fromWhere == 0) {
            if (examBean != null)
                examBean.isDone = true;
            setNoEdit();
            mActivity.saveDoneRecord();
        } else {
            mActivity.goNext();
        }
    }

    /**
     * Locks the question: it hides the confirm button, turns off image adding and deleting, makes
     * every answer field read-only and shows llConfig. The views are null-checked because this
     * also runs from the EventBus handler.
     */
    private void setNoEdit() {
        if (confirmAnswer != null) {
            confirmAnswer.setVisibility(View.GONE);
        }

        if (imageShowPickerView != null) {
            imageShowPickerView.setEdit(false);
            imageShowPickerView.setShowDel(false);
        }

        for (int i = 0; i < mEditTextContents.size(); i++) {
            setEditTextFocus(mEditTextContents.get(i), false);
        }

        if (llConfig != null) {
            llConfig.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the Matisse request that carries data is handled; anything else
        // changes nothing.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths.size() != 0) {
                // A single duplicate path is rejected with a toast, while in a multi-pick
                // duplicates are skipped without notice. For example, picking A and B with A
                // already attached adds only B to both the picker and imgPaths.
                if (paths.size() == 1) {
                    if (examBean.imgPaths.contains(paths.get(0))) {
                        ToastUtils.ToastShort(mContext, "图片您已选中请勿重复选择。");
                    } else {
                        imageShowPickerView.addData(new ImageBean(paths.get(0)));
                        examBean.imgPaths.add(paths.get(0));
                    }
                } else {
                    List<ImageBean> newImages = new ArrayList<>();
                    for (String path : paths) {
                        if (!examBean.imgPaths.contains(path)) {
                            newImages.add(new ImageBean(path));
                            examBean.imgPaths.add(path);
                        }
                    }
                    imageShowPickerView.addData(newImages);
                }

            } else {
                // An OK result that holds no paths is reported with an error toast.
                ToastUtils.ToastShort(mContext, "出现未知错误。");
            }
        }
    }

    @Subscribe
    public void eventGetPhoto(EventBusPhotoBean bean) {
    }

    /**
     * Locks the question when an EventBusUpdateHandExamBean is posted; the handler runs on the
     * main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUpdateHandExamBean entity) {
        setNoEdit();
    }

    /**
     * Re-applies the ThemeManager colours whenever a theme event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theme(EventBusExamThemeBean bean) {
        setTheme();
    }


    /**
     * Resolves background and line colours for the current theme through ThemeManager.
     * view_decorate has no bound field, so it is looked up from viewContent on each call.
     */
    private void setTheme() {
        if (llTop != null)
            llTop.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.ui_bg)));
        if (llContent != null)
            llContent.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.ui_bg)));
        viewContent.findViewById(R.id.view_decorate).setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.line_color)));
    }

    /**
     * A null event, or one whose model is -1, leaves the text sizes unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void txtSize(EventBusExamTxtSizeBean bean) {
        if (bean != null && bean.txtSizeModel != -1) {
            changeUITxtSize(bean.txtSizeModel);
        }
    }

    /**
     * Maps models 0 to 5 onto 14 to 24 in steps of 2, so model 3 gives 20; any other model falls
     * back to 16. setTextSize takes the value in sp. Only the title, answer fields, confirm button
     * and answer/analysis texts change; the type and position labels keep their size.
     */
    private void changeUITxtSize(int txtSizeModel) {
        int txtSize = 16;
        switch (txtSizeModel) {
            case 0:
                txtSize = 14;
                break;
            case 1:
                txtSize = 16;
                break;
            case 2:
                txtSize = 18;
                break;
            case 3:
                txtSize = 20;
                break;
            case 4:
                txtSize = 22;
                break;
            case 5:
                txtSize = 24;
                break;
        }
        if (title != null)
            title.setTextSize(txtSize);

        if (mEditTextContents != null && mEditTextContents.size() > 0) {
            for (int i = 0; i < mEditTextContents.size(); i++) {
                EditText editText = mEditTextContents.get(i);
                editText.setTextSize(txtSize);
            }
        }

        if (confirmAnswer != null)
            confirmAnswer.setTextSize(txtSize);

        if (thinkingTitle != null)
            thinkingTitle.setTextSize(txtSize);

        if (rightTitle != null)
            rightTitle.setTextSize(txtSize);

        if (rightAnswer != null)
            rightAnswer.setTextSize(txtSize);

        if (thinkingContent != null)
            thinkingContent.setTextSize(txtSize);

    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, matching the register call in initContentView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks through the fragment, so the answer reaches onRequestPermissionsResult here. Without a
     * rationale due (a first request) it asks at once; otherwise the permissions that call for a
     * rationale are explained in a dialog first and then asked for.
     */
    private void requestPermission(String rationale, final int requestCode, final String[] permissions) {
        final ArrayList<String> rationalePermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (shouldShowRequestPermissionRationale(permissions[i])) {
                rationalePermissions.add(permissions[i]);
            }
        }
        if (rationalePermissions.size() == 0) {
            requestPermissions(permissions, requestCode);
        } else {
            // The dialog's OK re-requests only the permissions that need a rationale. For example,
            // if only CAMERA needs one, OK asks for CAMERA alone. Cancel closes the dialog and
            // leaves those permissions ungranted.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(list2Array(rationalePermissions), requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // An empty grantResults array (the request was cancelled) counts as not granted.
            boolean allGranted = grantResults.length > 0;
            // A denial without a rationale due is permanent: only the settings screen can grant it.
            boolean permanent = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    permanent |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }

            // A denial that is not permanent does nothing more here; the next tap on add runs the
            // check again.
            if (allGranted) {
                pickImage();
            } else if (permanent) {
                goSetting();
            }
        } else {
            // Other request codes go to the base class handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Prefix for the package URI that opens this app's details page in system settings.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Shown after a permanent denial: the positive button leads to startAppSettings, and the
     * negative button only closes the dialog.
     */
    private void goSetting() {
        new MaterialDialog.Builder(mContext)
                .title("温馨提示")
                .content("发帖需要使用读取存储卡权限和相机权限")
                .positiveText("去设置")
                .negativeText("取消")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                        } else if (which == DialogAction.POSITIVE) {
                            startAppSettings();
                        }
                    }
                }).show();
    }

    /**
     * Opens the system settings page for this app's own package, where the denied permissions can
     * be granted.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getActivity().getPackageName()));
        startActivity(intent);
    }

    /**
     * Copies the list into a new array in the same order; a null or empty list gives null rather
     * than an empty array.
     */
    private String[] list2Array(ArrayList<String> datas) {
        String[] dataArray = null;
        if (datas != null && datas.size() != 0) {
            dataArray = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                dataArray[i] = datas.get(i);
            }
        }
        return dataArray;
    }
}
