/*
 * A dialog for editing a question's note. The Question constructor fetches the QuestionNote, and
 * onCreate fills the text field from it. OK writes the text back, stores the note, notifies the
 * NoteChangeListener with "DONE" and closes; Cancel closes without saving.
 */
package com.fenvevel.mercury.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.QuestionNote;
import com.fenvevel.mercury.model.Question;

public class PopNotes extends Dialog {
	private Button mOkButton, mCancelButton;
	private EditText mNotesEditText;
	private Context mContext;
	private Dialog mDialog;
	private QuestionNote mQuestionNote;
    private NoteChangeListener mListener;
    /**
     * onCreate reads mQuestionNote, which only the Question constructor sets.
     */
    public PopNotes(Context context, int theme, NoteChangeListener listener){
            super(context, theme);
            this.mContext = context;
            mDialog = this;
            mListener = listener;
    }

    public PopNotes(Context context, Question question, NoteChangeListener listener){
            super(context, R.style.Theme_popnote_dialog);
            this.mContext = context;
            mDialog = this;
            mListener = listener;
            mQuestionNote = question.getQuestionNote(mContext, question.mQuestionSetId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setTitle("Add notes");
        setContentView(R.layout.windows_pop_notes);
        mNotesEditText = (EditText) findViewById(R.id.item_notes);
        mOkButton = (Button) findViewById(R.id.button_ok);
        mCancelButton = (Button) findViewById(R.id.button_cancel);

        mNotesEditText.setText(mQuestionNote.mContent);
        mOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mQuestionNote.mContent = mNotesEditText.getEditableText().toString();
                	// An mId of 0 marks a note not yet stored, so it is inserted; any other id
                	// updates the stored record.
                	if (mQuestionNote.mId == 0) {
                		mQuestionNote.Insert(mContext.getApplicationContext());
                	} else {
                		mQuestionNote.Update(mContext.getApplicationContext());
                	}

					mListener.refreshActivity("DONE");

                    mDialog.dismiss();
                }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        mDialog.dismiss();
                }
        });
    }

	public interface NoteChangeListener {
		public void refreshActivity(String string);
	}
}
