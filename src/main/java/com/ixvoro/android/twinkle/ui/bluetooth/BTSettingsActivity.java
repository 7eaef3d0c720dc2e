/*
 * Scanner settings screen, titled by the "settingType" extra; the title is null when the extra is
 * missing. Only the line-end option is wired up. Tapping it opens EofDialog, maps the chosen
 * option to a command string and sends that string's bytes through the shared BluetoothSppTool.
 * The dialog closes whatever the choice.
 */
package com.ixvoro.android.twinkle.ui.bluetooth;

import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.EofDialog;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Scanner settings, titled by the "settingType" extra. The line end the scanner appends to each
 * code is chosen in EofDialog and sent to it as a command.
 */
public class BTSettingsActivity extends AppCompatActivity implements ActivityView {

    public enum SettingType {
        全部功能, 扫描设置, 其他功能设置
    }

    /**
     * Scanner commands for EofDialog's options 0 (CR) and 1 (CR LF), in the form of "%%FIRM-VER".
     */
    private static final String[] EOF_COMMANDS = {"%%EOF-CR", "%%EOF-CRLF"};

    @Override
    public String getPageTitle() {
        return getIntent().getStringExtra("settingType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.bt_settings;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        findViewById(R.id.tvEof).setOnClickListener(v -> {
            EofDialog dialog = new EofDialog(this);
            dialog.setListener(option -> {
                // An option index outside the table sends nothing. For example, option 2 against
                // the two commands here only closes the dialog.
                if (option < EOF_COMMANDS.length) {
                    // getBytes uses the platform default charset; these plain ASCII commands
                    // encode the same under the common defaults.
                    BluetoothSppTool.getInstance().write(EOF_COMMANDS[option].getBytes());
                }
                dialog.dismiss();
            }).show();
        });
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }
}
