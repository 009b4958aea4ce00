/*
 * Example of the API-check host's part: it hands ApiCheckVivoHook its set of API-difference
 * messages, one a KIND:package:Class[:member] argument, KIND being ADDED_CLASS, ADDED_FIELD,
 * CHANGED_VALUE or ADDED_METHOD. The member's FieldInfo or MethodInfo is taken from the class's
 * source in the search dirs, standing in for the API file that a host would have compared.
 * Run after the build, from the project's root:
 *   java -cp "target/classes:target/lib/*" examples/ApiCheckVivoHookExample.java \
 *       -searchdirs DIR -resultfile FILE -projectpath DIR ADDED_CLASS:android.app:Demo ...
 */
import com.google.doclava.ClassInfo;
import com.google.doclava.Errors;
import com.google.doclava.FieldInfo;
import com.google.doclava.InfoBuilder;
import com.google.doclava.MethodInfo;
import com.google.doclava.apicheck.ApiCheckVivoHook;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ApiCheckVivoHookExample {

    public static void main(String[] args) {
        ArrayList<String> searchDirs = new ArrayList<String>();
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-searchdirs")) {
                searchDirs.add(args[i + 1]);
            }
        }
        Set<Errors.ErrorMessage> messages = new LinkedHashSet<Errors.ErrorMessage>();
        for (String arg : args) {
            if (!arg.matches("[A-Z_]+:[^:]+:[^:]+(:[^:]+)?")) {
                continue;
            }
            String[] parts = arg.split(":");
            Errors.ErrorInfo info = new Errors.ErrorInfo();
            info.packageName = parts[1];
            info.className = parts[2];
            info.qulifiedName = parts[1] + "." + parts[2] + (parts.length > 3 ? "." + parts[3] : "");
            info.fullName = info.qulifiedName;
            ClassInfo cls = findClass(searchDirs, parts[1], parts[2]);
            if (cls != null && parts.length > 3) {
                for (FieldInfo field : cls.allSelfFields()) {
                    if (field.name().equals(parts[3]) && !parts[0].equals(Errors.ADDED_METHOD)) {
                        info.memInfo = field;
                        info.fullName = field.getFullDeclareName();
                    }
                }
                for (MethodInfo method : cls.allSelfMethods()) {
                    if (method.name().equals(parts[3]) && parts[0].equals(Errors.ADDED_METHOD)) {
                        info.memInfo = method;
                        info.fullName = method.getFullDeclareName();
                    }
                }
            }
            messages.add(new Errors.ErrorMessage(parts[0], parts[0] + " " + info.fullName, info));
        }
        ApiCheckVivoHook.init();
        int code = new ApiCheckVivoHook(messages).checkVivoHook(args);
        System.out.println("checkVivoHook returned " + code);
    }

    private static ClassInfo findClass(ArrayList<String> searchDirs, String packageName, String className) {
        for (String dir : searchDirs) {
            File file = new File(dir, packageName.replace('.', File.separatorChar) + File.separator
                    + className.split("\\.")[0] + ".java");
            if (file.exists()) {
                new InfoBuilder(file.getPath()).parseFile();
                return InfoBuilder.Caches.getClass(packageName + "." + className);
            }
        }
        return null;
    }
}
