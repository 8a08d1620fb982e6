package me.vectorx.spring.data.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.data.file.model.VxFileCopyInput;
import me.vectorx.spring.data.file.model.VxFileCopyOutput;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileMetaDataInput;
import me.vectorx.spring.data.file.model.VxFileRemoveInput;
import me.vectorx.spring.data.file.model.VxFileUploadInput;
import me.vectorx.spring.data.file.model.VxFileUploadOutput;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = VxDataFileTestConfig.class, properties = {
        "spring.config.import=classpath:vx-data.yml",
        "vx.data.file.policies.doc.file-grp-id=doc",
        "vx.data.file.policies.doc.file-nm-sv-meth-type=ORIGIN_SEQ_EXTEN",
        "vx.data.file.policies.doc.exten-lmt=txt,text/csv",
        "vx.data.file.policies.doc.max-sz=100"})
class VxFileOperationManagerTest {

    @TempDir
    static Path dir;

    @DynamicPropertySource
    static void storePath(DynamicPropertyRegistry registry) {
        registry.add("vx.data.file.policies.doc.sv-path", () -> dir.resolve("store").toString());
    }

    @Autowired
    VxFileOperationManager manager;

    private Resource source(String name, String content) throws Exception {
        Path path = dir.resolve("src").resolve(name);
        Files.createDirectories(path.getParent());
        Files.write(path, content.getBytes(StandardCharsets.UTF_8));
        return new FileSystemResource(path);
    }

    private Path stored(String name) {
        return dir.resolve("store").resolve(name);
    }

    private List<String> names(List<VxFileMetaData> metaDatas) {
        return metaDatas.stream().map(m -> m.getFileNo() + ":" + m.getFileName()).collect(Collectors.toList());
    }

    private List<VxFileMetaData> metaDatas(String fileId) {
        return manager.getMetaDatas(VxFileMetaDataInput.builder().fileGrpId("doc").fileId(fileId).build());
    }

    @Test
    void uploadCopyUpdateAndRemove() throws Exception {
        // upload: new file id, files stored under the policy path with their original names
        VxFileUploadOutput uploaded = manager.upload(VxFileUploadInput.builder().fileGrpId("doc")
                .files(VxFileUploadInput.UploadFile.ofResourceAndMetaData(null, Arrays.asList(source("a.txt", "alpha"), source("b.csv", "x,y"))))
                .build());
        assertThat(uploaded.getFileId()).isEqualTo("F1");
        assertThat(names(uploaded.getFileMetaDatas())).containsExactly("1:a.txt", "2:b.csv");
        assertThat(stored("a.txt")).hasContent("alpha");
        assertThat(names(metaDatas("F1"))).containsExactly("1:a.txt", "2:b.csv");

        // copy: new id, the taken names get a sequence
        VxFileCopyOutput copied = manager.copy(VxFileCopyInput.builder().fileGrpId("doc").fileId("F1").build());
        assertThat(copied.getFileId()).isEqualTo("F2");
        assertThat(names(metaDatas("F2"))).containsExactly("1:a(1).txt", "2:b(1).csv");
        assertThat(stored("a(1).txt")).hasContent("alpha");

        // update: keep file 2, add c.txt; file 1 is dropped and the rest renumbered
        VxFileUploadOutput updated = manager.upload(VxFileUploadInput.builder().fileGrpId("doc").fileId("F1")
                .files(VxFileUploadInput.UploadFile.ofResourceAndMetaData(Collections.singletonList(2), Collections.singletonList(source("c.txt", "gamma"))))
                .build());
        assertThat(names(updated.getFileMetaDatas())).containsExactly("1:b.csv", "2:c.txt");
        assertThat(stored("a.txt")).doesNotExist();
        assertThat(stored("a(1).txt")).exists();

        // remove: metadata by number, file by resource
        VxFileRemoveInput.RemoveFile files = VxFileRemoveInput.RemoveFile.fromMetaData(1);
        files.setResources(Collections.singletonList(new FileSystemResource(stored("b.csv"))));
        assertThat(manager.remove(VxFileRemoveInput.builder().fileGrpId("doc").fileId("F1").files(files).build()))
                .isEqualTo(VxCoreResponseCodes.SUCCESS);
        assertThat(stored("b.csv")).doesNotExist();
        assertThat(names(metaDatas("F1"))).containsExactly("2:c.txt");
    }

    @Test
    void policyAndInputRules() throws Exception {
        assertThatThrownBy(() -> manager.upload(VxFileUploadInput.builder().fileGrpId("doc")
                .files(VxFileUploadInput.UploadFile.ofResourceAndMetaData(null, Collections.singletonList(source("x.exe", "MZ"))))
                .build()))
                .isInstanceOf(VxException.class).extracting("code").isEqualTo("FD33");

        char[] big = new char[101];
        Arrays.fill(big, 'z');
        assertThatThrownBy(() -> manager.upload(VxFileUploadInput.builder().fileGrpId("doc")
                .files(VxFileUploadInput.UploadFile.ofResourceAndMetaData(null, Collections.singletonList(source("big.txt", new String(big)))))
                .build()))
                .isInstanceOf(VxException.class).extracting("code").isEqualTo("FD31");
        assertThat(new File(stored("big.txt").toString())).doesNotExist();

        // nothing to upload and no file id: empty result, no file id issued
        assertThat(manager.upload(VxFileUploadInput.builder().fileGrpId("doc").build())).isSameAs(VxFileUploadOutput.EMPTY);

        assertThatThrownBy(() -> manager.remove(VxFileRemoveInput.builder().fileGrpId("doc").fileId("F1")
                .files(new VxFileRemoveInput.RemoveFile()).build()))
                .isInstanceOf(VxException.class).extracting("code").isEqualTo("FD19");
    }
}
