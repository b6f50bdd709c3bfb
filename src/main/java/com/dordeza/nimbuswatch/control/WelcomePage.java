/*
 * Runs a five-page introduction carousel and then hands over to the login screen. All pages
 * inflate the same layout; page one keeps the layout's colors and text and only gets the logo,
 * while pages two to five each get their own background color, image, title and description. A
 * RadioGroup and the ViewPager mirror each other through two listeners. The button on every page
 * records the same IntroductionSkip value, opens Account_LoginContent and closes this activity.
 */
package com.dordeza.nimbuswatch.control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.adapter._myViewPagerAdapter;
import com.dordeza.nimbuswatch.common._dialogCommonFunction;

import java.util.ArrayList;

public class WelcomePage extends _dialogCommonFunction {
    ArrayList<View> viewList;
    ViewPager mViewPager;
    RadioGroup mRadio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // The up indicator is configured but the bar is hidden right after, so it has no visible
        // effect on this screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_btn_cancel);
        getSupportActionBar().hide();

        // setContentView must come before the findViewById calls, which otherwise return null for
        // the pager and radio group.
        setContentView(R.layout.activity_intro);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mRadio = (RadioGroup) findViewById(R.id.radiogroup);
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // until the view is given a parent.
        View view1 = inflater.inflate(R.layout.content_welcomepage, null);
        View view2 = inflater.inflate(R.layout.content_welcomepage, null);
        View view3 = inflater.inflate(R.layout.content_welcomepage, null);
        View view4 = inflater.inflate(R.layout.content_welcomepage, null);
        View view5 = inflater.inflate(R.layout.content_welcomepage, null);

        ImageView imageView1 = (ImageView) view1.findViewById(R.id.imageView);
        imageView1.setImageResource(R.drawable.img_logo);

        // Each later page overrides the shared layout's background, picture and both labels,
        // whereas page one above changes only the picture.
        View view2BgView = view2.findViewById(R.id.bgView);
        view2BgView.setBackgroundColor(Color.parseColor("#FFD06A"));
        ImageView imageView2 = view2.findViewById(R.id.imageView);
        imageView2.setImageResource(R.drawable.img_welcome_step_2);
        TextView welcomePage_title_label_item2 = (TextView) view2.findViewById(R.id.descriptionAreaViewTitleLabel);
        welcomePage_title_label_item2.setText(R.string.welcomePage_title_label_item2);
        TextView welcomePage_content_label_item2 = (TextView) view2.findViewById(R.id.descriptionAreaViewContentLabel);
        welcomePage_content_label_item2.setText(R.string.welcomePage_content_label_item2);


        View view3BgView = view3.findViewById(R.id.bgView);
        view3BgView.setBackgroundColor(Color.parseColor("#ED524E"));
        ImageView imageView3 = view3.findViewById(R.id.imageView);
        imageView3.setImageResource(R.drawable.img_welcome_step_3);
        TextView welcomePage_title_label_item3 = (TextView) view3.findViewById(R.id.descriptionAreaViewTitleLabel);
        welcomePage_title_label_item3.setText(R.string.welcomePage_title_label_item3);
        TextView welcomePage_content_label_item3 = (TextView) view3.findViewById(R.id.descriptionAreaViewContentLabel);
        welcomePage_content_label_item3.setText(R.string.welcomePage_content_label_item3);


        View view4BgView = view4.findViewById(R.id.bgView);
        view4BgView.setBackgroundColor(Color.parseColor("#DCE674"));
        ImageView imageView4 = view4.findViewById(R.id.imageView);
        imageView4.setImageResource(R.drawable.img_welcome_step_4);
        TextView welcomePage_title_label_item4 = (TextView) view4.findViewById(R.id.descriptionAreaViewTitleLabel);
        welcomePage_title_label_item4.setText(R.string.welcomePage_title_label_item4);
        TextView welcomePage_content_label_item4 = (TextView) view4.findViewById(R.id.descriptionAreaViewContentLabel);
        welcomePage_content_label_item4.setText(R.string.welcomePage_content_label_item4);


        View view5BgView = view5.findViewById(R.id.bgView);
        view5BgView.setBackgroundColor(Color.parseColor("#71CFF4"));
        ImageView imageView5 = view5.findViewById(R.id.imageView);
        imageView5.setImageResource(R.drawable.img_welcome_step_5);
        TextView welcomePage_title_label_item5 = (TextView) view5.findViewById(R.id.descriptionAreaViewTitleLabel);
        welcomePage_title_label_item5.setText(R.string.welcomePage_title_label_item5);
        TextView welcomePage_content_label_item5 = (TextView) view5.findViewById(R.id.descriptionAreaViewContentLabel);
        welcomePage_content_label_item5.setText(R.string.welcomePage_content_label_item5);


        viewList = new ArrayList<View>();

        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view5);

        // List order is page order, so indexes 0 to 4 here are what both listeners below map the
        // radio buttons to.
        mViewPager.setAdapter(new _myViewPagerAdapter(viewList));
        mViewPager.setCurrentItem(0);

        // This looks up the same view as mRadio, so both names refer to one group.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tapping a radio button jumps the pager to the matching page; any other id falls
                // through the switch and does nothing.
                switch (checkedId) {
                    case R.id.radioButton:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.radioButton2:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.radioButton3:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.radioButton4:
                        mViewPager.setCurrentItem(3);
                        break;
                    case R.id.radioButton5:
                        mViewPager.setCurrentItem(4);
                        break;
                }
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching radio button, which fires the listener above; that
                // listener asks for the page already shown, which ViewPager treats as no change,
                // so the two listeners do not keep calling each other.
                switch (position) {
                    case 0:
                        mRadio.check(R.id.radioButton);
                        break;
                    case 1:
                        mRadio.check(R.id.radioButton2);
                        break;
                    case 2:
                        mRadio.check(R.id.radioButton3);
                        break;
                    case 3:
                        mRadio.check(R.id.radioButton4);
                        break;
                    case 4:
                        mRadio.check(R.id.radioButton5);
                        break;
                }
            }
        });

        // Page one's button and the four below share one action, so leaving from any page works
        // the same as skipping.
        Button skipButton = (Button) view1.findViewById(R.id.myNextOrSkipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores true under "IntroductionSkip" with the same arguments on every page.
                save(true, "", "IntroductionSkip", 19807);
                Intent remoteActivity = new Intent(_mContext, Account_LoginContent.class);
                startActivity(remoteActivity);
                // Finishing removes the introduction from the back stack, so Back on the login
                // screen does not return here.
                finish();
            }
        });


        Button nextButton = (Button) view2.findViewById(R.id.myNextOrSkipButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(true, "", "IntroductionSkip", 19807);
                Intent remoteActivity = new Intent(_mContext, Account_LoginContent.class);
                startActivity(remoteActivity);
                finish();
            }
        });


        Button nextButton2 = (Button) view3.findViewById(R.id.myNextOrSkipButton);
        nextButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(true, "", "IntroductionSkip", 19807);
                Intent remoteActivity = new Intent(_mContext, Account_LoginContent.class);
                startActivity(remoteActivity);
                finish();
            }
        });

        Button nextButton3 = (Button) view4.findViewById(R.id.myNextOrSkipButton);
        nextButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(true, "", "IntroductionSkip", 19807);
                Intent remoteActivity = new Intent(_mContext, Account_LoginContent.class);
                startActivity(remoteActivity);
                finish();
            }
        });

        Button nextButton4 = (Button) view5.findViewById(R.id.myNextOrSkipButton);
        nextButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(true, "", "IntroductionSkip", 19807);
                Intent remoteActivity = new Intent(_mContext, Account_LoginContent.class);
                startActivity(remoteActivity);
                finish();
            }
        });
    }
}
