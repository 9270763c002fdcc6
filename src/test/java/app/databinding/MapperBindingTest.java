package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.R;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import start.StartRunner;
import org.robolectric.RuntimeEnvironment;

import app.register.DataProvider;
import app.resources.BindingVariables;
import app.resources.LayoutIds;
import kotlinx.coroutines.flow.StateFlowKt;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.ui.interfaces.TextProvidersKt;

@RunWith(StartRunner.class)
public class MapperBindingTest {

    @Test
    public void dataBindingUtilFindsTheBindingOfARestoredMapperRowAndItShowsItsVariable() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), LayoutIds.fragment_birthday_select, null, false);
        DataProvider<TextProvider> title = () -> StateFlowKt.MutableStateFlow(TextProvidersKt.textOf("Kiedy masz urodziny?"));

        assertTrue(binding instanceof BirthdateBinding);
        assertTrue(binding.setVariable(BindingVariables.registerData, title));
        binding.executePendingBindings();

        assertEquals("Kiedy masz urodziny?", ((BirthdateBinding) binding).titleText.getText().toString());
    }
}
