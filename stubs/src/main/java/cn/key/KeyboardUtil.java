/* Replacement for the cn.key KeyboardUtil keyboard helper, not served here: the code only declares fields of this type and
 * never creates or calls one (its screens drive KeyboardView directly), so the class is empty. */
package cn.key;

public class KeyboardUtil {
}
