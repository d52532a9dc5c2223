/*
 * Runs Jetifier with its default configuration over every file path given on the command line,
 * writing each result beside the input with a .jetified suffix. One Processor serves all paths in
 * order, and an input is replaced only when the output exists and differs in bytes, so rerunning
 * the step on already converted files leaves them untouched.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

/** Build step: rewrites android.support references to androidx in the given AARs, in place. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String path : args) {
            File in = new File(path);
            File tmp = new File(in.getPath() + ".jetified");
            processor.transform2(Collections.singleton(new FileMapping(in, tmp)), true, true);
            // A missing output or a byte-identical output is deleted instead of moved.
            if (tmp.exists() && !Arrays.equals(Files.readAllBytes(tmp.toPath()), Files.readAllBytes(in.toPath()))) {
                Files.move(tmp.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("jetified " + in.getName());
            } else {
                Files.deleteIfExists(tmp.toPath());
            }
        }
    }
}
