package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import start.StartRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountDelete;
import app.resources.BindingVariables;
import app.resources.LayoutIds;

@RunWith(StartRunner.class)
public class RadioItemBindingTest {

    @Test
    public void theLayoutsTaggedViewsShowTheItemSetByItsVariableId() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        View root = LayoutInflater.from(context).inflate(LayoutIds.item_account_delete, null, false);
        RadioItemBinding binding = new RadioItemBinding(null, root);

        assertTrue(binding.setVariable(BindingVariables.item, new AccountDelete(2, "Nie korzystam z aplikacji")));
        binding.executePendingBindings();

        assertEquals("Nie korzystam z aplikacji", binding.radioButton.getText().toString());
    }
}
