/*
 * Rewrites compiled classes in place so their references to support library types point at the
 * matching androidx and Material types. Each argument is a directory that is walked recursively.
 * Every .class file under it is read with ASM, passed through a ClassRemapper that takes its name
 * mapping from MAP, and written back over the same path.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * The served SmartRefreshLayout libraries are compiled against the old support library. This moves
 * their references to the androidx classes the app ships, in place, as Android's Jetifier would.
 * Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java DIR...
 */
public class Jetify {
    /**
     * Prefixes are tried in insertion order and the first match wins, so the LinkedHashMap
     * matters. The ViewPager entry must stay above the general v4/view entry, or
     * android/support/v4/view/ViewPager would become androidx/core/view/ViewPager.
     */
    static final Map<String, String> MAP = new LinkedHashMap<>();

    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v4/content/", "androidx/core/content/");
        MAP.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
    }

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Example: android/support/v4/view/ViewCompat skips the ViewPager prefix, matches
                // android/support/v4/view/ and comes out as androidx/core/view/ViewCompat. A
                // nested name such as ViewPager$OnPageChangeListener keeps its suffix.
                for (Map.Entry<String, String> e : MAP.entrySet()) {
                    if (name.startsWith(e.getKey())) {
                        return e.getValue() + name.substring(e.getKey().length());
                    }
                }
                return name;
            }
        };
        for (String dir : args) {
            // The walk stream holds open directory handles, so it is closed after each argument.
            try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    ClassReader reader = new ClassReader(Files.readAllBytes(p));
                    // Flags 0 copy the stack frames and maximum sizes as read, with names remapped
                    // inside them, rather than recomputing them.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    Files.write(p, writer.toByteArray());
                }
            }
        }
    }
}
