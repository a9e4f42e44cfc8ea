// Rewrites AARs built for the old Android support library to androidx, in place, with the served
// jetifier-processor. Run by pom.xml (exec-maven-plugin) before build/aapt.sh extracts the AARs:
//   java -cp <jetifier-processor and its dependencies> build/Jetify.java <aar dir> <artifactId>...
// Every <artifactId>-<version>.aar under <aar dir> is rewritten.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Jetify {
    public static void main(String[] args) throws IOException {
        List<String> artifacts = Arrays.asList(args).subList(1, args.length);
        List<Path> aars;
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            aars = files.filter(p -> artifacts.stream().anyMatch(a -> p.getFileName().toString().matches(a + "-[0-9][^-]*\\.aar")))
                    .collect(Collectors.toList());
        }
        if (aars.size() != artifacts.size()) {
            throw new IllegalStateException("expected one AAR for each of " + artifacts + ", found " + aars);
        }
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (Path aar : aars) {
            File out = new File(aar + ".jetified");
            processor.transform2(Set.of(new FileMapping(aar.toFile(), out)), true, false);
            Files.move(out.toPath(), aar, StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + aar.getFileName());
        }
    }
}
