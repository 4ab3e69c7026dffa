/*
 * Demo screen that runs third-party login and share flows through providers looked up by name on
 * the AppChecker singleton. The login buttons call a provider's login. The share buttons open a
 * target picker, then build text, image, video or link content depending on which button was
 * pressed. The activity is the callback for every outcome: it logs successes and cancellations and
 * toasts errors. It also forwards onActivityResult to AppChecker so that provider flows started
 * here can receive their results.
 */
package cn.galbelor.zuiyouLite.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.galbelor.zuiyouLite.R;

import com.solvevio.auth.AppChecker;
import com.solvevio.auth.AuthCallback;
import com.solvevio.auth.BaseProvider;
import com.solvevio.auth.Callback;
import com.solvevio.auth.SocialException;
import com.solvevio.auth.media.ImageContent;
import com.solvevio.auth.media.LinkContent;
import com.solvevio.auth.media.MediaContent;
import com.solvevio.auth.media.TextContent;
import com.solvevio.auth.media.VideoContent;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class SocialDemoActivity extends AppCompatActivity implements AuthCallback, Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_demo);
        findViewById(R.id.fake_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no provider is returned for the name, the click does nothing.
                BaseProvider provider = AppChecker.getInstance().getProvider("facebook");
                if (provider != null) {
                    // The activity serves both as the launch context and as the callback that
                    // receives the login outcome.
                    provider.login(SocialDemoActivity.this, SocialDemoActivity.this);
                }
            }
        });
        findViewById(R.id.fake_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseProvider provider = AppChecker.getInstance().getProvider("google");
                if (provider != null) {
                    provider.login(SocialDemoActivity.this, SocialDemoActivity.this);
                }
            }
        });
        // These labels are shown in the picker and are also used as provider names. The picked
        // index maps straight back into this array.
        final String[] shareTargets = {"ins_media", "facebook", "whatsapp", "twitter", "default"};
        // One listener serves all four share buttons. The clicked view, captured as final v,
        // decides the content type once a target is picked.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SocialDemoActivity.this);
                builder.setItems(shareTargets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the provider starts its share flow.
                        dialog.dismiss();
                        String shareTo = shareTargets[which];
                        BaseProvider provider = AppChecker.getInstance().getProvider(shareTo);
                        if (provider != null) {
                            MediaContent content = null;
                            if (v.getId() == R.id.fake_text_share) {
                                content = new TextContent("share test");
                            } else if (v.getId() == R.id.fake_image_share) {
                                // The file provider authority turns the local file into a content
                                // Uri that the receiving app can read.
                                Uri uri = AppChecker.getFileUri(SocialDemoActivity.this.getApplicationContext(), new File("/storage/emulated/0/Download/cxk.png"), "com.cocofun.in.fileprovider");
                                content = new ImageContent(uri);
                            } else if (v.getId() == R.id.fake_video_share) {
                                Uri uri2 = AppChecker.getFileUri(SocialDemoActivity.this.getApplicationContext(), new File("/storage/emulated/0/Download/644282236.mp4"), "com.cocofun.in.fileprovider");
                                content = new VideoContent(uri2);
                            } else if (v.getId() == R.id.fake_web_share) {
                                content = LinkContent.Builder.create().setContentUrl("https://stackoverflow.com/").setDescription("StackOverFlow").setTitle("omg").setImageUrl("Ref:").build();
                            }
                            // content stays null only when the view id matches none of the four
                            // share buttons, and then nothing is shared.
                            if (content != null) {
                                // Passes the target name, this activity as both context and result
                                // callback, and a two-element list that holds the built content.
                                provider.share(shareTo, SocialDemoActivity.this, Arrays.asList(content, content), SocialDemoActivity.this);
                            }
                        }
                    }
                }).show();
            }
        };
        findViewById(R.id.fake_text_share).setOnClickListener(onClickListener);
        findViewById(R.id.fake_image_share).setOnClickListener(onClickListener);
        findViewById(R.id.fake_video_share).setOnClickListener(onClickListener);
        findViewById(R.id.fake_web_share).setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to AppChecker so that login or share flows started from this screen
        // can complete.
        AppChecker.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs the provider's response; the UI does not change on success.
     */
    @Override
    public void onSuccess(String provider, JSONObject resp) {
        Log.d("SocialApi", provider + " success:" + resp);
    }

    @Override
    public void onCancel(String provider) {
        Log.d("SocialApi", provider + " cancel");
    }

    /**
     * Reports login failures the same way onError reports share failures.
     */
    public void onAuthError(String provider, SocialException exception) {
        Log.d("SocialApi", provider + " error:" + exception.getMessage());
        exception.printStackTrace();
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, exception.getMessage(), 0).show();
    }

    @Override
    public void onError(String provider, SocialException exception) {
        Log.d("SocialApi", provider + " error:" + exception.getMessage());
        exception.printStackTrace();
        Toast.makeText(this, exception.getMessage(), 0).show();
    }
}
