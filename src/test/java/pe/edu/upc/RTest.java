/*
 * Checks the generated R class through reflection. Every nested resource type must have package
 * byte 0x7f and one type byte that no other type uses, and no resource id may repeat. Each
 * styleable index field must point into its array at the attr of the same name. The second test
 * pairs int arrays with index fields by name prefix and then checks that every index field was
 * matched.
 */
package pe.edu.upc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RTest {

    @Test
    public void everyResourceIdCarriesItsOwnTypeByteAndIsUnique() throws Exception {
        Set<Integer> typeBytes = new HashSet<>();
        Set<Integer> ids = new HashSet<>();
        for (Class<?> type : R.class.getClasses()) {
            // R.styleable holds int arrays and index fields, not resource ids, so it is left out
            // of the id checks.
            if (type == R.styleable.class) {
                continue;
            }
            Field[] fields = type.getFields();
            assertTrue(type.getSimpleName() + " is empty", fields.length > 0);
            // The type byte comes from the first field and every later field must match it; for
            // example, 0x7f040003 gives (0x7f040003 >>> 16) & 0xff = 0x04.
            int typeByte = (fields[0].getInt(null) >>> 16) & 0xff;
            assertTrue(type.getSimpleName() + " shares type byte " + typeByte, typeBytes.add(typeByte));
            for (Field field : fields) {
                int id = field.getInt(null);
                String name = type.getSimpleName() + "." + field.getName();
                assertEquals(name + " package byte", 0x7f, id >>> 24);
                assertEquals(name + " type byte", typeByte, (id >>> 16) & 0xff);
                assertTrue(name + " repeats id " + Integer.toHexString(id), ids.add(id));
            }
        }
    }

    @Test
    public void everyStyleableIndexPicksTheAttrOfItsName() throws Exception {
        Set<String> indexed = new HashSet<>();
        for (Field set : R.styleable.class.getFields()) {
            if (set.getType() != int[].class) {
                continue;
            }
            int[] attrs = (int[]) set.get(null);
            String prefix = set.getName() + "_";
            for (Field index : R.styleable.class.getFields()) {
                // An index field belongs to a set when its name starts with the set name plus an
                // underscore, so Foo_bar under set Foo names the attr bar.
                if (index.getType() != int.class || !index.getName().startsWith(prefix)) {
                    continue;
                }
                String attr = index.getName().substring(prefix.length());
                int picked = attrs[index.getInt(null)];
                if (attr.startsWith("android_")) {
                    // Attrs named with an android_ prefix are not looked up in R.attr; only their
                    // package byte 0x01 is checked.
                    assertEquals(index.getName() + " framework attr", 0x01, picked >>> 24);
                } else {
                    assertEquals(index.getName(), R.attr.class.getField(attr).getInt(null), picked);
                }
                indexed.add(index.getName());
            }
        }
        // An index field whose name matches no array prefix is never added to the indexed set, so
        // it fails here.
        for (Field index : R.styleable.class.getFields()) {
            if (index.getType() == int.class) {
                assertTrue(index.getName() + " belongs to no set", indexed.contains(index.getName()));
            }
        }
    }
}
