/*
 * Screen for changing the login password. It loads its layout, marks the footer's more tab as
 * focused, and sets up a header whose submit button is bound to chgpwdClick.
 */
package com.drarelix.app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.drarelix.app.R;

/**
 * @description：修改个人用户登录密码
 */
public class ChangePwd extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);
        setFooterfocus(BaseActivity.FOOTER_MENU_MORE);
        initView();
    }
    
    @Override
    public void initView() {
        super.initView();
        initHeader(this,"修改密码", "提交", chgpwdClick);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.change_pwd, menu);
        return true;
    }

    /**
     * Listener that initView hands to initHeader for the header's submit button.
     */
    private View.OnClickListener chgpwdClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
        }
        
    };
}
