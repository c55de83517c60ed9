/*
 * Shows a recharge screen where the user picks one of six amount buttons and one of three payment
 * images, then confirms. Every tap arrives at onClick, which dispatches on the view id to a
 * handler. Each handler redraws its group so only the tapped item looks selected, and records the
 * choice in money, zfstyle and flag_zdy. The first five buttons set a fixed amount. The sixth
 * reveals an editable field whose text is read only at confirm time. recharge_confirm checks the
 * choices in a fixed order and shows the result as a toast.
 */
package com.alvebex.cjxc.activity.me.Recharge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alvebex.cjxc.R;

public class RechargeActivity extends Activity implements View.OnClickListener {
    ImageButton r_back;
    Button r_1,r_2,r_3,r_4,r_5,r_6;
    ImageButton  r_zf_1,r_zf_2,r_zf_3;
    Button r_confirm;
    EditText r_zdy;
    /**
     * These flags are static, so they are shared by every instance of this activity. A value set
     * on one screen is still there when the activity is opened again in the same process.
     */
    public static int flag_zdy=0;
    public static int flag_zdy_true=1;
    public static int flag_zdy_false=2;
    /*
    flag_zdy  为0   未选金额   为1   选择自定义金额   为2   选择固定金额
     */
    String money=null;
    /**
     * zfstyle stays null until a payment image is tapped. Confirm checks it only after money is
     * known to be set.
     */
    String zfstyle=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();
    }


    /**
     * Must run after setContentView, because findViewById searches the layout set there. Every
     * clickable view routes to this activity's onClick, so a new button also needs a matching case
     * there.
     */
    public void init(){
        r_back=(ImageButton)findViewById(R.id.recharge_back);
        r_zf_1=(ImageButton)findViewById(R.id.recharge_zf_1);
        r_zf_2=(ImageButton)findViewById(R.id.recharge_zf_2);
        r_zf_3=(ImageButton)findViewById(R.id.recharge_zf_3);
        r_1=(Button)findViewById(R.id.recharge_1);
        r_2=(Button)findViewById(R.id.recharge_2);
        r_3=(Button)findViewById(R.id.recharge_3);
        r_4=(Button)findViewById(R.id.recharge_4);
        r_5=(Button)findViewById(R.id.recharge_5);
        r_6=(Button)findViewById(R.id.recharge_6);
        r_confirm=(Button)findViewById(R.id.recharge_confirm);
        r_back.setOnClickListener(this);
        r_zf_1.setOnClickListener(this);
        r_zf_2.setOnClickListener(this);
        r_zf_3.setOnClickListener(this);
        r_1.setOnClickListener(this);
        r_2.setOnClickListener(this);
        r_3.setOnClickListener(this);
        r_4.setOnClickListener(this);
        r_5.setOnClickListener(this);
        r_6.setOnClickListener(this);
        r_confirm.setOnClickListener(this);
        r_zdy=(EditText)findViewById(R.id.recharge_zdy);



    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored, so a view registered here but missing a case does
        // nothing.
        switch (v.getId()){
            case R.id.recharge_back:
                finish();
                break;
            case R.id.recharge_1:
                button_recharge1();
                break;
            case R.id.recharge_2:
                button_recharge2();
                break;
            case R.id.recharge_3:
                button_recharge3();
                break;
            case R.id.recharge_4:
                button_recharge4();
                break;
            case R.id.recharge_5:
                button_recharge5();
                break;
            case R.id.recharge_6:
                button_recharge6();
                break;
            case R.id.recharge_zf_1:
                recharge_zf_1();
                break;
            case R.id.recharge_zf_2:
                recharge_zf_2();
                break;
            case R.id.recharge_zf_3:
                recharge_zf_3();
                break;
            case R.id.recharge_confirm:
                recharge_confirm();
                break;
        }
    }
    /**
     * The checks run in order: amount, then payment method, then the custom field. For example,
     * tapping the sixth button makes money "0", so the first check passes. If the field is empty,
     * the user is asked to fill in an amount. Otherwise the toast shows the method label, 支付, and
     * the typed text.
     */
    public void recharge_confirm(){
        if (money==null){
            Toast.makeText(this,"请选择金额",Toast.LENGTH_SHORT).show();
        }else if (zfstyle==null){
            Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
        }else if(flag_zdy==flag_zdy_true){
            // Replaces the "0" placeholder with the field text as typed; the text is never parsed
            // as a number.
            money=r_zdy.getText().toString();
            if (money.length()==0){
                Toast.makeText(this,"请填写金额",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this,zfstyle+"支付"+money,Toast.LENGTH_SHORT).show();
            }
        }else {
            // Fixed-amount path: after the third amount button and any payment image, the toast
            // reads the method label followed by 支付200.
            Toast.makeText(this,zfstyle+"支付"+money,Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The tapped image gets xzg and the other two get wxzg, giving radio-button behaviour where
     * only the last tap counts. recharge_zf_2 and recharge_zf_3 mirror this and differ only in
     * which image is highlighted and which label is stored.
     */
    public void recharge_zf_1(){
        r_zf_1.setImageResource(R.drawable.xzg);
        r_zf_2.setImageResource(R.drawable.wxzg);
        r_zf_3.setImageResource(R.drawable.wxzg);
        zfstyle="支付宝";
    }

    public void recharge_zf_2(){
        r_zf_2.setImageResource(R.drawable.xzg);
        r_zf_1.setImageResource(R.drawable.wxzg);
        r_zf_3.setImageResource(R.drawable.wxzg);
        zfstyle="微信";
    }

    public void recharge_zf_3(){
        r_zf_3.setImageResource(R.drawable.xzg);
        r_zf_1.setImageResource(R.drawable.wxzg);
        r_zf_2.setImageResource(R.drawable.wxzg);
        zfstyle="银联";
    }
    /**
     * Highlights r_1 in red with white text and greys the other five with rgb(102,102,102). It
     * then hides the custom field, marks a fixed amount and stores "50". Buttons two to five
     * repeat this pattern with 100, 200, 500 and 1000.
     */
    public void button_recharge1(){
        r_1.setBackgroundResource(R.drawable.recharge_button_red);
        r_1.setTextColor(Color.WHITE);
        r_2.setBackgroundResource(R.drawable.recharge_button_white);
        r_2.setTextColor(Color.rgb(102, 102, 102));
        r_3.setBackgroundResource(R.drawable.recharge_button_white);
        r_3.setTextColor(Color.rgb(102, 102, 102));
        r_4.setBackgroundResource(R.drawable.recharge_button_white);
        r_4.setTextColor(Color.rgb(102, 102, 102));
        r_5.setBackgroundResource(R.drawable.recharge_button_white);
        r_5.setTextColor(Color.rgb(102, 102, 102));
        r_6.setBackgroundResource(R.drawable.recharge_button_white);
        r_6.setTextColor(Color.rgb(102, 102, 102));
        r_zdy.setVisibility(View.GONE);
        // Clearing the field means the sixth button shows an empty field if chosen again later. It
        // also ensures confirm finds no leftover text.
        r_zdy.setText("");
        // With flag_zdy_false, confirm uses money directly and never reads r_zdy.
        flag_zdy=flag_zdy_false;
        money ="50";
    }
    public void button_recharge2(){
        r_2.setBackgroundResource(R.drawable.recharge_button_red);
        r_2.setTextColor(Color.WHITE);
        r_1.setBackgroundResource(R.drawable.recharge_button_white);
        r_1.setTextColor(Color.rgb(102, 102, 102));
        r_3.setBackgroundResource(R.drawable.recharge_button_white);
        r_3.setTextColor(Color.rgb(102,102,102));
        r_4.setBackgroundResource(R.drawable.recharge_button_white);
        r_4.setTextColor(Color.rgb(102, 102, 102));
        r_5.setBackgroundResource(R.drawable.recharge_button_white);
        r_5.setTextColor(Color.rgb(102, 102, 102));
        r_6.setBackgroundResource(R.drawable.recharge_button_white);
        r_6.setTextColor(Color.rgb(102, 102, 102));
        r_zdy.setVisibility(View.GONE);
        r_zdy.setText("");
        flag_zdy=flag_zdy_false;
        money="100";
    }
    public void button_recharge3(){
        r_3.setBackgroundResource(R.drawable.recharge_button_red);
        r_3.setTextColor(Color.WHITE);
        r_1.setBackgroundResource(R.drawable.recharge_button_white);
        r_1.setTextColor(Color.rgb(102,102,102));
        r_2.setBackgroundResource(R.drawable.recharge_button_white);
        r_2.setTextColor(Color.rgb(102,102,102));
        r_4.setBackgroundResource(R.drawable.recharge_button_white);
        r_4.setTextColor(Color.rgb(102, 102, 102));
        r_5.setBackgroundResource(R.drawable.recharge_button_white);
        r_5.setTextColor(Color.rgb(102, 102, 102));
        r_6.setBackgroundResource(R.drawable.recharge_button_white);
        r_6.setTextColor(Color.rgb(102, 102, 102));
        r_zdy.setVisibility(View.GONE);
        r_zdy.setText("");
        flag_zdy=flag_zdy_false;
        money ="200";
    }
    public void button_recharge4(){
        r_4.setBackgroundResource(R.drawable.recharge_button_red);
        r_4.setTextColor(Color.WHITE);
        r_1.setBackgroundResource(R.drawable.recharge_button_white);
        r_1.setTextColor(Color.rgb(102,102,102));
        r_2.setBackgroundResource(R.drawable.recharge_button_white);
        r_2.setTextColor(Color.rgb(102,102,102));
        r_3.setBackgroundResource(R.drawable.recharge_button_white);
        r_3.setTextColor(Color.rgb(102, 102, 102));
        r_5.setBackgroundResource(R.drawable.recharge_button_white);
        r_5.setTextColor(Color.rgb(102, 102, 102));
        r_6.setBackgroundResource(R.drawable.recharge_button_white);
        r_6.setTextColor(Color.rgb(102, 102, 102));
        r_zdy.setVisibility(View.GONE);
        r_zdy.setText("");
        flag_zdy=flag_zdy_false;
        money ="500";
    }
    public void button_recharge5(){
        r_5.setBackgroundResource(R.drawable.recharge_button_red);
        r_5.setTextColor(Color.WHITE);
        r_1.setBackgroundResource(R.drawable.recharge_button_white);
        r_1.setTextColor(Color.rgb(102,102,102));
        r_2.setBackgroundResource(R.drawable.recharge_button_white);
        r_2.setTextColor(Color.rgb(102,102,102));
        r_3.setBackgroundResource(R.drawable.recharge_button_white);
        r_3.setTextColor(Color.rgb(102, 102, 102));
        r_4.setBackgroundResource(R.drawable.recharge_button_white);
        r_4.setTextColor(Color.rgb(102, 102, 102));
        r_6.setBackgroundResource(R.drawable.recharge_button_white);
        r_6.setTextColor(Color.rgb(102, 102, 102));
        r_zdy.setVisibility(View.GONE);
        r_zdy.setText("");
        flag_zdy=flag_zdy_false;
        money ="1000";
    }
    /**
     * Reveals the custom field but does not clear it, so any text left from an earlier visit
     * stays. money is set to the non-null "0" only so the first confirm check passes; the real
     * amount comes from r_zdy when confirming.
     */
    public void button_recharge6(){
        r_6.setBackgroundResource(R.drawable.recharge_button_red);
        r_6.setTextColor(Color.WHITE);
        r_1.setBackgroundResource(R.drawable.recharge_button_white);
        r_1.setTextColor(Color.rgb(102,102,102));
        r_2.setBackgroundResource(R.drawable.recharge_button_white);
        r_2.setTextColor(Color.rgb(102, 102, 102));
        r_3.setBackgroundResource(R.drawable.recharge_button_white);
        r_3.setTextColor(Color.rgb(102, 102, 102));
        r_4.setBackgroundResource(R.drawable.recharge_button_white);
        r_4.setTextColor(Color.rgb(102, 102, 102));
        r_5.setBackgroundResource(R.drawable.recharge_button_white);
        r_5.setTextColor(Color.rgb(102, 102, 102));
        r_zdy.setVisibility(View.VISIBLE);
        money ="0";
        flag_zdy=flag_zdy_true;
    }
}
