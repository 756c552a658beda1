package com.evberen.riteboost.service;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evberen.riteboost.AppTestSupport;
import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.R;
import com.evberen.riteboost.realm.RealmKeyword;
import com.evberen.riteboost.realm.RealmSingleton;
import com.evberen.riteboost.ui.MainActivity;
import com.evberen.riteboost.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceTest {

    private final List<String> setTexts = new ArrayList<>();
    private AccessibilityService service;

    @Before
    public void setUp() {
        MyApplication.setTrialActive(null);
        AppTestSupport.server().givePlan(AppTestSupport.signedIn(), "pro", LocalDateTime.now().plusDays(30));
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitFor(() -> Boolean.TRUE.equals(MyApplication.getTrialActive()));
        service = Robolectric.setupService(AccessibilityService.class);
    }

    /** Another app's field now holds the text. */
    private void typed(String text) {
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setEditable(true);
        field.setText(text);
        shadowOf(field).setOnPerformActionListener((action, arguments) -> setTexts.add(
                arguments.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE).toString()));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        shadowOf(event).setSourceNode(field);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void typedKeywordsEnhanceAndUndoInAnotherApp() {
        typed("Good morning /enhance");
        AppTestSupport.waitFor(() -> setTexts.size() == 2);
        assertEquals("Good morning ", setTexts.get(0));
        assertEquals("#Good #morning ", setTexts.get(1));

        typed("#Good #morning /undo");
        assertEquals("Good morning ", setTexts.get(2));
    }

    @Test
    public void keywordNamesAreMatchedAsText() {
        RealmSingleton.getInstance().getRealm().executeTransaction(realm -> {
            RealmKeyword smile = realm.createObject(RealmKeyword.class);
            smile.realmSet$name("/:)");
            smile.realmSet$keyType(Constants.KeywordAction.ENHANCE.getValue());
            smile.realmSet$autoHashtag(1);
        });
        typed("Nice day at the lake /:)");
        AppTestSupport.waitFor(() -> setTexts.size() == 2);
        assertEquals("Nice day at the lake ", setTexts.get(0));
        assertEquals("#Nice day at the #lake ", setTexts.get(1));
    }

    @Test
    public void withoutActivePlanItTellsTheUserAndNotices() {
        MyApplication.setTrialActive(false);
        typed("Good morning /enhance");
        assertEquals(service.getString(R.string.plan_check_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, setTexts.size());

        MyApplication.setTrialActive(true);
        AppTestSupport.signedIn();
        typed("Good morning /enhance");
        AppTestSupport.waitFor(() -> service.getString(R.string.upgrade_notice).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, setTexts.size());
    }
}
