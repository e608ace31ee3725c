/*
 * Screen with one button that withdraws the user's pending request to join an association:
 * loadContentView reads associationId from the intent and relabels the quit layout's button, and
 * each tap shows the progress dialog and queues a CancelJoinRequestTask given the activity.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.tataufo.util.ThreadPoolManager;
import com.android.telvara.widget.MyCustomTitleViewWidget;

public class AssociationCancelRequest extends BaseActivity
{

    private MyCustomTitleViewWidget titleBar;
    /**
     * Read from the "associationId" extra in loadContentView, which runs before any tap can queue
     * the task.
     */
    String associationId;
    private TextView quitButton;

    Context context = this;
    Handler handler = new CancelRequestHandler(this);

    public void cancelJoinRequest()
    {
        // The dialog goes up before the task is queued, so it is already showing while the
        // background work runs.
        showProgressDialog();
        ThreadPoolManager.getInstance().addTask(new CancelJoinRequestTask(this));
    }

    @Override
    public void addListeners()
    {
        quitButton.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v)
            {
                cancelJoinRequest();
            }
        });

    }

    @Override
    public void doProgress()
    {

    }

    @Override
    public void initComponents()
    {

    }

    @Override
    public void loadContentView()
    {
        setContentView(R.layout.association_quite_activity);
        associationId = getIntent().getStringExtra("associationId");
        titleBar = (MyCustomTitleViewWidget) findViewById(R.id.ass_quite_title);
        titleBar.setTitle(R.string.setting_of_assoc);
        titleBar.setLeftButton(R.drawable.head_back1, new OnClickListener()
        {

            public void onClick(View arg0)
            {
                finish();

            }
        });

        quitButton = (TextView) findViewById(R.id.quit_the_ass);
        // The layout is the one used for quitting an association; this text replaces its button
        // label with the cancel-request wording.
        quitButton.setText("撤销加入社团申请");
    }

}
