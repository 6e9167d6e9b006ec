/*
 * Checks every public static int field of seven id holder classes against the app's resources:
 * each number must resolve to an entry with the field's own name and the expected resource type.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The holders carry resource ids as numbers; each must name the resource of the same name and type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void holderNumbersNameTheirResources() throws Exception {
        check(ViewIds2.class, "id");
        check(IdRes.class, "id");
        check(StringResources.class, "string");
        check(DrawableIds.class, "drawable");
        check(ColorResources.class, "color");
        check(ResourceIds.class, "integer");
        check(NotificationIds.class, "layout");
    }

    private static void check(Class<?> holder, String type) throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getFields also returns inherited public fields, and fields that are not static ints are
        // skipped. An id with no resource makes getResourceEntryName throw
        // Resources.NotFoundException.
        for (Field field : holder.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                int id = field.getInt(null);
                assertEquals(field.getName(), field.getName(), resources.getResourceEntryName(id));
                assertEquals(field.getName(), type, resources.getResourceTypeName(id));
            }
        }
    }
}
