/*
 * Agreement screen whose buttons depend on the intent action: action_sign_up shows the
 * agree/disagree row, and action_read_link hides it so the text is only read. Agreeing opens
 * RegisterActivity with action_sign_up, and declining opens LoginActivity.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ReadLinkActivity extends AppCompatActivity {
    private Button agree;
    private Button disagree;
    private LinearLayout agreeLin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_link);

        agree=findViewById(R.id.agree);
        disagree=findViewById(R.id.disagree);
        agreeLin=findViewById(R.id.re_link);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same sign-up action on to RegisterActivity.
                Intent intent = new Intent(ReadLinkActivity.this, RegisterActivity.class);
                intent.setAction("action_sign_up");
                startActivity(intent);
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button finishes this screen, so it stays beneath the one it opens.
                startActivity(new Intent(ReadLinkActivity.this,LoginActivity.class));
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String action = getIntent().getAction();
        if ("action_sign_up".equals(action)) {
            agreeLin.setVisibility(View.VISIBLE);
        } else if ("action_read_link".equals(action)) {
            agreeLin.setVisibility(View.GONE);
        } else {
            // A missing or unknown action closes the screen at once.
            finish();
        }
    }
}
