package me.vectorx.spring.data.file.processor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.data.exception.VxDataException;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.file.config.VxFileOperationConfigurer;
import me.vectorx.spring.data.file.model.VxFileConversionOptions;
import me.vectorx.spring.data.file.model.VxFileCopyInput;
import me.vectorx.spring.data.file.model.VxFileCopyOutput;
import me.vectorx.spring.data.file.model.VxFileMetaData;
import me.vectorx.spring.data.file.model.VxFileMetaDataInput;
import me.vectorx.spring.data.file.model.VxFileRemoveInput;
import me.vectorx.spring.data.file.model.VxFileUploadInput;
import me.vectorx.spring.data.file.model.VxFileUploadOutput;
import me.vectorx.spring.data.file.model.VxUploadType;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicy;
import me.vectorx.spring.data.file.policy.VxFileGroupPolicyStore;
import me.vectorx.spring.data.file.processor.checker.VxResourcePolicyChecker;
import me.vectorx.spring.data.file.processor.conversion.VxFileConversionOption;
import me.vectorx.spring.data.file.processor.crypto.VxFileCryptoProcessor;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractor;
import me.vectorx.spring.data.file.processor.extractor.VxResourceInfoExtractorResolver;
import me.vectorx.spring.data.file.processor.naming.VxFileNamingStretagy;
import me.vectorx.spring.data.file.processor.resource.VxFileResourceConverter;
import me.vectorx.spring.data.file.processor.storage.VxFileMetaDataStorage;
import me.vectorx.spring.data.file.processor.storage.VxFileResourceStorage;
import me.vectorx.spring.data.file.processor.target.VxTargetPathStretagy;
import me.vectorx.spring.data.file.processor.url.VxFileAccessUrlResolver;
import me.vectorx.spring.data.file.utils.VxFileModuleUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;

/**
 * 파일 처리에 필요한 작업 추상 클래스 정의, 파일 처리를 수행할 클래스는 본 클래스를 상속받아야 함.
 */
public abstract class VxFileOperationProcessor implements ApplicationContextAware {

  @Getter
  @Setter
  protected VxFileOperationConfigurer configurer;
  //파일 target path 생성 전략
  @Getter
  @Setter
  protected VxTargetPathStretagy fileTargetPathStretagy;
  //파일명 전략
  @Getter
  @Setter
  protected VxFileNamingStretagy fileNamingStretagy;
  //실제 파일자원을 저장소에 담당하는 storage
  @Getter
  @Setter
  protected VxFileResourceStorage fileResourceStorage;
  //파일제약조건에 대한 체커, 파일크기, 확장자 등을 검증하게 된다.
  @Getter
  @Setter
  protected VxResourcePolicyChecker resourcePolicyChecker;
  //특정파일 그룹에 대한 정보에 대한 저장소
  @Getter
  @Setter
  protected VxFileGroupPolicyStore fileGroupPolicyStore;
  //업로드된 파일의 자원정보를 파악하기 위해 해당 resolver를 통해 extractor를 선택하게 된다.
  @Getter
  @Setter
  protected VxResourceInfoExtractorResolver resourceInfoExtractorResolver;
  //파일의 메타데이터를 저장하는 storage 인터페이스, 업로드된 parent File table과 되는 File들에 대한 metadata를 file sequence와 함께 제공해야 한다.
  @Getter
  @Setter
  protected VxFileMetaDataStorage fileMetaDataStorage;
  //file 자원에 대한 암복호화를 수행할 프로세서
  @Getter
  @Setter
  protected VxFileCryptoProcessor fileCryptoProcessor;
  //file에 대한 접근 url을 가져오기 위한 별도의 resolver
  @Getter
  @Setter
  protected VxFileAccessUrlResolver fileAccessUrlResolver;
  //파일에 대한 resource 자원에 대한 전처리 변환기
  @Getter
  @Setter
  protected List<VxFileResourceConverter> fileResourceConverters = new ArrayList<>();

  private VxFileOperationProcessorCustomizer processorCustomizer;

  /**
   * Only the policy store is set here. The other collaborators stay null, and
   * fileResourceConverters stays empty, until setters or a customizer fill them in.
   */
  protected VxFileOperationProcessor(final VxFileGroupPolicyStore fileGroupPolicyStore) {
    this.fileGroupPolicyStore = fileGroupPolicyStore;
  }

  protected VxFileOperationProcessor(final VxFileGroupPolicyStore fileGroupPolicyStore, final VxFileOperationProcessorCustomizer processorCustomizer) {
    this.fileGroupPolicyStore = fileGroupPolicyStore;
    this.processorCustomizer = processorCustomizer;
  }

  /**
   * With no customizer, supports() answers true for every file group.
   */
  protected VxFileOperationProcessor(final VxFileGroupPolicyStore fileGroupPolicyStore, final VxFileOperationConfigurer configurer) {
    this(fileGroupPolicyStore, configurer, null);
  }

  /**
   * The configurer must not be null, because every collaborator is read from it directly.
   */
  protected VxFileOperationProcessor(final VxFileGroupPolicyStore fileGroupPolicyStore, final VxFileOperationConfigurer configurer, final VxFileOperationProcessorCustomizer processorCustomizer) {
    this.configurer = configurer;
    this.fileGroupPolicyStore = fileGroupPolicyStore;
    this.fileTargetPathStretagy = configurer.fileTargetPathStretagy();
    this.fileNamingStretagy = configurer.fileNamingStretagy();
    this.fileResourceStorage = configurer.fileResourceStorage();
    this.resourceInfoExtractorResolver = configurer.resourceInfoExtractorResolver();
    this.fileMetaDataStorage = configurer.fileMetaDataStorage();
    this.resourcePolicyChecker = configurer.resourcePolicyChecker();
    this.fileCryptoProcessor = configurer.fileCryptoProcessor();
    this.fileResourceConverters = configurer.fileResourceConverters();
    this.fileAccessUrlResolver = configurer.fileAccessUrlResolver();
    this.processorCustomizer = processorCustomizer;
  }

  /**
   * 해당 파일 처리자가 특정 파일그룹아이디에 대한 파일 처리자가 맞는지를 확인한다.
   * 별도 구현이 없으면 항상 true를 반환한다.
   *
   * @param fileGrpId 처리하려는 파일그룹아이디
   * @return 해당 파일그룹아이디를 처리하려는 처리자가 맞으면 true를 반환한다.
   */
  public boolean supports(final String fileGrpId) {
    // Without a customizer, this processor claims every file group id.
    if (this.processorCustomizer != null) {
      return this.processorCustomizer.supports(fileGrpId);
    }

    return true;
  }

  /**
   * 업로드된 파일들을 저장하고, 파일메타ID에 대한 업로드 파일정보를 가져온다.
   *
   * @param uploadInput 업로드 할 파일에 대한 정보
   * @return 성공시 업로드된 파일에 대한 메타데이터 정보
   */
  public VxFileUploadOutput upload(final VxFileUploadInput uploadInput) {
    // Only null is rejected, so an empty group id passes. getFiles() is dereferenced below and
    // must not be null.
    if (uploadInput.getFileGrpId() == null) {
      throw new VxDataException(VxDataResponseCodes.REQUIRED_FILE_GROUP_ID);
    }
    // This returns EMPTY only when there is no existing fileId and no new resource. With a fileId
    // but no resources, the upload goes on, so stored entries missing from fileNos are marked
    // DELETE.
    if (StringUtils.isEmpty(uploadInput.getFileId()) && CollectionUtils.isEmpty(uploadInput.getFiles().getResources())) {
      return VxFileUploadOutput.EMPTY;
    }

    //파일 그룹에 대한 업로드 정책을 가져온다.
    final VxFileGroupPolicy policy = this.fileGroupPolicyStore.getPolicy(uploadInput.getFileGrpId());
    //업로드정책에 대한 서브디렉토리 정보를 가져온다.
    final String subDirectory = uploadInput.getSubDir();
    //target path를 생성한다.
    final String targetPath = this.fileTargetPathStretagy.getFileTargetPath(policy, subDirectory);
    //Metadata에 대한 정보,파일정보를 담는다.
    List<VxFileMetaData> fileMetaDatas = new LinkedList<>();

    //저장되어있는 파일어id를 가지고 새로 업로드할 파일정보를 체크한다.
    if (this.fileMetaDataStorage != null && StringUtils.isNotEmpty(uploadInput.getFileId())) {
      final List<VxFileMetaData> fileMetaDataList = this.fileMetaDataStorage.getMetaDatas(uploadInput.getFileGrpId(), uploadInput.getFileId(), null, true);
      //저장되어있는 파일의 메타데이터를 가져오지 못하면 예외를 던진다.
      if (fileMetaDataList == null) {
        throw new VxDataException(VxDataResponseCodes.CANNOT_FOUND_METADATA_FILE);
      }

      fileMetaDataList.forEach(data -> {
        // The requested fileNos are matched against getSeqIndex of the stored fileNo, not the raw
        // fileNo.
        int metaFileGroupNo = VxFileModuleUtils.getSeqIndex(data.getFileNo());
        //파일메타데이터에 대한 fileNo가 새로 업로드할 fileNos에 포함되는지 여부를 체크한다.
        if (uploadInput.getFiles().getFileNos().contains(metaFileGroupNo)) {
          //포함되면 해당 파일정보는 업데이트를 하기 위해 저장시도를 할것이기 때문에 업데이트 타입으로 설정
          data.setUploadType(VxUploadType.UPDATE);
        } else {
          //포함되지 않은 파일정보는 삭제를 하기 위한 타입으로 설정
          data.setUploadType(VxUploadType.DELETE);
        }

        //파일 그룹아이디 값 추가
        data.setFileGrpId(uploadInput.getFileGrpId());
      });

      // Existing entries are sorted by sequence index and placed before new ones. The renumbering
      // loop below depends on this order.
      fileMetaDatas.addAll(fileMetaDataList.stream()
          .sorted((a, b) -> VxFileModuleUtils.getSeqIndex(a.getFileNo()) - VxFileModuleUtils.getSeqIndex(b.getFileNo()))
          .collect(Collectors.toList()));
    }

    //새로 업로드할 파일에 대한 메타데이터를 생성한다.
    if (CollectionUtils.isNotEmpty(uploadInput.getFiles().getResources())) {
      // New files get placeholder numbers 1, 2, ... and are always renumbered later, because
      // INSERT entries take the renumbering branch.
      int index = 1;
      //업로드할 파일들을 순차적으로 처리한다.
      for (final Resource resource : uploadInput.getFiles().getResources()) {
        //resouce extractor resolver에서 해당하는 resource에 대한 정보를 가져오기 위한 extractor를 선택한다.
        final VxResourceInfoExtractor resourceInfoExtractor = this.resourceInfoExtractorResolver.resolve(resource);
        //resource에 대한 정보를 추출한다.
        final VxResourceInfoExtractor.ResourceInfo info = resourceInfoExtractor.extract(resource);
        //리소스 제약사항에 대한 체크를 해야함
        if (this.resourcePolicyChecker != null) {
          // Each resource is checked before any file is named or stored.
          this.resourcePolicyChecker.check(policy, info);
        }
        //파일의 이름을 생성한다.
        final String originFileName = info.getOriginName();
        final String fileName = this.fileNamingStretagy.getFileName(policy, originFileName, targetPath);
        final VxFileMetaData detail = VxFileMetaData.builder()
            .fileName(fileName)
            .fileNo(index)
            .filePath(targetPath)
            .fileExt(info.getOriginExt())
            .fileSize(info.getOriginSize())
            .orgSize(info.getOriginSize())
            .orgExt(info.getOriginExt())
            .orgName(info.getOriginName())
            .orgPath(info.getOriginPath())
            .resource(resource)
            .uploadType(VxUploadType.INSERT)
            .fileGrpId(uploadInput.getFileGrpId())
            .fileCryptoType(policy.getFileCryptoType())
            .build();
        fileMetaDatas.add(detail);
        index++;
      }
    }

    //본격적으로 파일을 저장하는데, 해당파일에 대해 변환처리가 필요한 경우 변환작업하도록 한다.
    if (this.fileResourceConverters != null && this.fileResourceConverters.size() > 0) {
      //메타 데이터에 대해서 resource 변환작업
      fileMetaDatas = fileMetaDatas.stream()
          .flatMap(m -> this.fileResourceConverters.stream()
              .map(c -> c.convert(m))
              .filter(c -> c != null)
              .flatMap(c -> c.stream())
          ).collect(Collectors.toList());
    }

    //암호화 작업처리.
    if (this.fileCryptoProcessor != null) {
      // Encryption runs after conversion, so converted outputs are encrypted as well.
      fileMetaDatas = fileMetaDatas.stream()
          .map(m -> this.fileCryptoProcessor.encryptResource(m))
          .collect(Collectors.toList());
    }

    // resource file addition
    // 실제 파일 저장영역에 파일을 추가하는 부분이 필요하다.
    this.fileResourceStorage.addFileStorage(policy, fileMetaDatas.stream().filter(d -> d.getResource() != null).collect(Collectors.toList()), targetPath);

    //업로드가 모두 끝나면, fileMetaDatas에 저장된 파일들에 대해서 적절한 fileid를 부여하고 Storage에 fileMetaDatas를 다시 넣어줘야한다.
    if (this.fileMetaDataStorage != null) {
      //기존 파일id가 주어지지 않거나 없을 경우 새로 부여한다.
      if (StringUtils.isEmpty(uploadInput.getFileId())) {
        // The new id is written back into uploadInput, which mutates the caller's object. The
        // output reads the id from there.
        uploadInput.setFileId(this.fileMetaDataStorage.getNewFileId(uploadInput.getFileGrpId(), uploadInput.getAdditionalKey()));
      }

      //안전하게 파일의 메타데이터를 지우고
      this.fileMetaDataStorage.delAllMetaData(uploadInput.getFileGrpId(), uploadInput.getFileId());

      // fileNo is the next main file number. subFileIndex counts the additional files that follow
      // the current main file.
      int fileNo = 1; //파일번호
      int subFileIndex = 0;
      //새로운 파일id를 가지고 업데이트하거나, 신규 등록을 메타데이터를 수행한다.
      for (final VxFileMetaData metaData : fileMetaDatas) {
        //새로운 아이디로 등록/업데이트를 해야한다.
        metaData.setFileId(uploadInput.getFileId());
        //업로드타입이 DELETE인 경우의 파일들은 storage에 활용하지 않고, 원본 파일도 삭제처리를 한다.
        if (VxUploadType.DELETE.equals(metaData.getUploadType())) {
          //삭제처리
          this.fileResourceStorage.delFileStorage(VxFileRemoveInput.builder().files(VxFileRemoveInput.RemoveFile.fromPaths(metaData.getFilePath() + metaData.getFileName())).build());
          // DELETE entries skip numbering and are never re-added, so their metadata stays removed.
          continue;
        }
        //파일 번호를 수정하지 않는 설정이고, 신규 등록 파일이 아닐 때
        if (uploadInput.isNotUpdateFileNo() && !VxUploadType.INSERT.equals(metaData.getUploadType())) {
          //파일 번호를 수정하지 않는 설정이고, 업데이트 타입의 파일변수일 때 파일번호를 그래도 이용하게 된다.
          //추가파일에 대한 속성의 번호는 수정할 수 없다.
          //업데이트 타입의 파일에 대한 fileNo는 수정하지 않고 가져간다. (기존파일 가져가야함)
          if (uploadInput.isNotUpdateFileNo() && !VxFileModuleUtils.isAddtionalFileNo(metaData.getFileNo())
              && metaData.getFileNo() >= fileNo) {
            fileNo = metaData.getFileNo() + 1;
          }
        } else {
          //추가 resource 파일은 이전 파일순번에 index를 붙여서 파일순번을 부여하게 된다. (fileGroupNo.level순서)
          if (VxFileModuleUtils.isAddtionalFileNo(metaData.getFileNo())) {
            // An additional file attaches to the main file numbered just before it. Example: after
            // main file 2, fileNo is 3, so the additional files get sequences (2,1), (2,2) and so
            // on.
            final Integer integer = fileNo - 1;
            subFileIndex++;
            metaData.setFileNo(VxFileModuleUtils.getAddtionalResourceSequence(integer, subFileIndex));
          } else {
            // The sub index restarts for each main file.
            subFileIndex = 0;
            metaData.setFileNo(fileNo++);
          }
        }

        // 액세스 URL 삽입
        if (this.fileAccessUrlResolver != null) {
          fileMetaDatas.forEach(md -> {
            final String accessUrl = this.fileAccessUrlResolver.resolve(md);
            md.setAccessUrl(accessUrl);
          });
        }

        //수정, 생성 요청을 메타데이터 저장소에 변경점을 반영한다. (메타데이터에 대한 추가작업이라고 생각하면 됨)
        this.fileMetaDataStorage.addMetaData(uploadInput.getFileGrpId(), metaData);
      }
    }

    // The output leaves out DELETE entries. It also leaves out additional files unless
    // includeAddtionalFiles is set.
    return VxFileUploadOutput.builder()
        .fileId(uploadInput.getFileId())
        .fileMetaDatas(fileMetaDatas.stream()
            .filter(data -> {
              //삭제타입은 업로드 시점에서 해당 파일에 대해서는 적용될 필요가 없다.
              if (VxUploadType.DELETE.equals(data.getUploadType()))
                return false;

              //includeAddtionalFile 옵션이 있는 경우 추가파일에 대한 정보도 출력 가능하다.
              if (uploadInput.isIncludeAddtionalFiles())
                return true;

              //업로드된 정보에서 addtionalFile에 대한 결과정보는 제거한다.
              return !VxFileModuleUtils.isAddtionalFileNo(data.getFileNo());

            })
            .collect(Collectors.toList()))
        .build();
  }

  /**
   * 파일에 대한 메타데이터를 가져오는 메소드
   *
   * @param input 메타데이터 요청 옵션
   * @return 파일의 목록
   */
  public List<VxFileMetaData> getMetaDatas(final VxFileMetaDataInput input) {
    // Metadata reads need a metadata storage; without one, this always throws.
    if (this.fileMetaDataStorage == null) {
      throw VxDataResponseCodes.CANNOT_FOUND_METADATA_FILE.exception();
    }

    return this.fileMetaDataStorage.getMetaDatas(input.getFileGrpId(), input.getFileId(), input.getFileNos(), input.isIncludeAdditionalFiles());
  }

  /**
   * 해당 파일의 복제본을 생성한다.
   *
   * @param input 복제본 생성을 위한 옵션
   * @return 성공시에는 성공한 파일의 복사본에 대한 메타데이터를 반환한다.
   */
  public VxFileCopyOutput copy(final VxFileCopyInput input) {
    if (this.fileMetaDataStorage == null) {
      throw VxDataResponseCodes.CANNOT_FOUND_METADATA_FILE.exception();
    }

    // The policy decides the target path and naming of the copied resources.
    final VxFileGroupPolicy policy = this.fileGroupPolicyStore.getPolicy(input.getFileGrpId());
    final List<VxFileMetaData> metaDatas = getMetaDatas(VxFileMetaDataInput.builder()
        .fileId(input.getFileId())
        .fileGrpId(input.getFileGrpId())
        .build());
    // The copy gets a fresh file id with no additional key.
    final String fileId = this.fileMetaDataStorage.getNewFileId(input.getFileGrpId(), null);

    //include resource 옵션을 true로 줬을 때, 원본 resource 파일된 복사처리되도록 한다.
    if (input.isIncludeResource()) {
      // fileId값에 대한 원본 소스 복사
      for (final VxFileMetaData metaData : metaDatas) {
        // A null subdirectory is passed, so copies do not keep the source's subdirectory.
        final String targetPath = this.fileTargetPathStretagy.getFileTargetPath(policy, null);
        final String targetName = this.fileNamingStretagy.getFileName(policy, metaData.getOrgName(), targetPath);

        // metaData still holds the source path and name when it is passed here. They are
        // overwritten only afterwards.
        this.fileResourceStorage.copyResource(policy, metaData, targetPath + targetName);
        //복제된 파일 정보에 대한 업데이트 처리를 해야함
        metaData.setFilePath(targetPath);
        metaData.setFileName(targetName);
      }
    }

    //복제된 정보에 대한 DB 스토리지 저장하도록 함
    for (final VxFileMetaData metaData : metaDatas) {
      metaData.setFileId(fileId);
      this.fileMetaDataStorage.addMetaData(input.getFileGrpId(), metaData);
    }

    return VxFileCopyOutput.builder()
        .fileId(fileId)
        .fileMetaDatas(metaDatas)
        .build();
  }

  /**
   * 등록된 파일 리소스를 특정 타입으로 변환
   * ex) excel -> html, excel -> pdf 등 변환을 수행하게 된다.
   *
   * @param convertInput 변환에 필요한 파일정보(where), 옵션을 기반으로 converter를 통해 변환된 결과물을 반환하게 된다.
   * @param <O>          convert option
   * @param <R>          결과물
   * @return 변환결과
   */
  public <O extends VxFileConversionOption, R> R convert(final VxFileConversionOptions<O, R> convertInput) {
    // If no metaDataId, resources or paths are given, the converter still runs with an empty list.
    List<Resource> resources = new LinkedList<>();
    //파일메타아이디가 주어졌을 때
    if (convertInput.getMetaDataId() != null) {
      if (convertInput.getFileGrpId() == null) {
        throw new VxDataException(VxDataResponseCodes.REQUIRED_FILE_GROUP_ID);
      }
      if (this.fileMetaDataStorage == null) {
        throw new VxDataException(VxDataResponseCodes.CANNOT_FOUND_METADATA_FILE);
      }

      resources = convertFromMetaDatas(convertInput.getFileGrpId(), convertInput.getMetaDataId());
    } else if (CollectionUtils.isNotEmpty(convertInput.getResources())) {
      //파일 리소스 자체가 변환에 요구사항으로 주어졌을 때 (meta데이터로의 사용 없음)
      resources = convertInput.getResources();

      //파일 리소스 convert 처리
      if (this.fileResourceConverters != null && this.fileResourceConverters.size() > 0) {
        // Converters are chained here: each one receives the previous converter's output. This
        // differs from upload, where each converter sees the original entry.
        for (final VxFileResourceConverter converter : this.fileResourceConverters) {
          resources = resources.stream().map(resource -> converter.convert(resource, convertInput.getFileGrpId())).collect(Collectors.toList());
        }
      }
    } else if (CollectionUtils.isNotEmpty(convertInput.getPaths())) {
      //지정된 파일 리스트 경로값을 이용해서 파일 리소스를 재정의하도록한다.
      //주의할 점은 해당 메소드를 오버라이딩하여 파일 srouce를 원하는 형식으로 가져와야한다.
      resources = convertFromPath(convertInput.getPaths());
    }

    //파일리소스에 대한 컨버팅이 완료되었으면, 컨버팅 옵션설정에 적용될 수 있도록 한다.
    convertInput.getOption().setFileResources(resources);

    //최종적으로 특정 converter에 최종 결과물을 컨버팅할 수 있게 되었다.
    return convertInput.getConverter().convert(convertInput.getOption());
  }

  /**
   * 파일의 경로값을 가지고 리소스를 로드하는 메소드
   * 재정의함으로서 특정 확장자를 가진 파일에 대해 처리되게 한다. (super를 호출하는걸 권장, 리소스를 처리하는 converter에 주의)
   *
   * @param paths 로드할 파일 경로
   * @return 경로에 저장된 파일의 리소스 정보
   */
  protected List<Resource> convertFromPath(final List<String> paths) {
    // Paths are loaded in order, one resource per path.
    List<Resource> resources = new LinkedList<>();

    for (final String path : paths) {
      resources.add(this.fileResourceStorage.getResourceByPath(path));
    }

    return resources;
  }

  /**
   * 입력받은 메타데이터와 파일자원을 기반으로 파일자원의 변환/암복호화 (입출력 반대방향으로) 를 수행함.
   * (파일의 속성정보의 완전한 복제본은 아니다)
   *
   * @param fileGrpId  파일그룹아이디
   * @param metaDataId 메타데이터(fileId로도 바꿀 수 있음)
   * @return 자원의 목록
   */
  protected List<Resource> convertFromMetaDatas(final String fileGrpId, final VxFileConversionOptions.FileMetaId metaDataId) {
    List<Resource> resources = new LinkedList<>();
    final List<VxFileMetaData> metaDatas;

    // The loaded metadata objects are mutated below; each step replaces the resource that the next
    // step reads.
    metaDatas = this.fileMetaDataStorage.getMetaDatas(fileGrpId, metaDataId.getFileId(), metaDataId.getFileNos());
    for (final VxFileMetaData metaData : metaDatas) {
      // The stored resource is loaded first. Decryption and then the deconverters work on it,
      // the reverse of the upload's conversion and encryption.
      metaData.setResource(this.fileResourceStorage.getFileResource(metaData));

      if (this.fileCryptoProcessor != null) {
        metaData.setResource(this.fileCryptoProcessor.decryptResource(metaData));
      }
      if (this.fileResourceConverters != null && this.fileResourceConverters.size() > 0) {
        for (final VxFileResourceConverter converter : this.fileResourceConverters) {
          metaData.setResource(converter.deconvert(metaData));
        }
      }

      resources.add(metaData.getResource());
    }

    return resources;
  }

  /**
   * 저장영역에 저장된 파일에 대한 삭제를 수행하는 메소드
   *
   * @param removeInput 삭제작업을 위해 자원파일의 subDir, fileId, fileNos에 대한 객체
   * @return 삭제 성공시, SUCCESS 반환
   */
  public VxCoreResponseCodes remove(final VxFileRemoveInput removeInput) {
    if (removeInput.getFileGrpId() == null) {
      throw new VxDataException(VxDataResponseCodes.REQUIRED_FILE_GROUP_ID);
    }
    // At least one of fileNos or resources is required. getFiles() must not be null.
    if (CollectionUtils.isEmpty(removeInput.getFiles().getFileNos()) && CollectionUtils.isEmpty(removeInput.getFiles().getResources())) {
      throw new VxDataException(VxDataResponseCodes.REQUIRED_FILE_RESOURCES);
    }

    //파일 필드번호가 주어졌을 때
    if (this.fileMetaDataStorage != null && CollectionUtils.isNotEmpty(removeInput.getFiles().getFileNos())) {
      final List<VxFileMetaData> metaDatas = this.fileMetaDataStorage.getMetaDatas(removeInput.getFileGrpId(), removeInput.getFileId(), removeInput.getFiles().getFileNos(), true);

      // Both a null and an empty result throw.
      if (!CollectionUtils.isNotEmpty(metaDatas)) {
        throw new VxDataException(VxDataResponseCodes.CANNOT_FOUND_FILE);
      }

      // Only main file numbers get their metadata deleted here.
      for (final Integer fileNo : removeInput.getFiles().getFileNos()) {
        //추가파일번호는 개별적으로 메타데이터를 삭제하지 않는다.
        if (VxFileModuleUtils.isAddtionalFileNo(fileNo)) {
          continue;
        }

        this.fileMetaDataStorage.delMetaData(removeInput.getFileGrpId(), removeInput.getFileId(), fileNo);
      }
    }

    //리소스파일들은 모조리 삭제처리를 수행
    if (CollectionUtils.isNotEmpty(removeInput.getFiles().getResources())) {
      // The whole input is passed on. Resources are deleted even when no metadata storage is set.
      this.fileResourceStorage.delFileStorage(removeInput);
    }

    return VxCoreResponseCodes.SUCCESS;
  }

  @Override
  public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
    // The customizer runs first, so collaborators it sets are also autowired below.
    if (this.processorCustomizer != null) {
      this.processorCustomizer.customize(this);
    }

    // Autowiring happens only for configurer-built processors. Collaborators set through setters
    // alone are left untouched.
    if (this.configurer != null) {
      if (fileTargetPathStretagy != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(fileTargetPathStretagy);
      }
      if (fileNamingStretagy != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(fileNamingStretagy);
      }
      if (fileResourceStorage != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(fileResourceStorage);
      }
      if (resourceInfoExtractorResolver != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(resourceInfoExtractorResolver);
      }
      if (fileMetaDataStorage != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(fileMetaDataStorage);
      }
      if (resourcePolicyChecker != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(resourcePolicyChecker);
      }
      if (fileCryptoProcessor != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(fileCryptoProcessor);
      }
      if (fileResourceConverters != null) {
      /*
      등록된 리졸버 객체들에 대해서 auto wired beans 실행.
      (@Resource 태그가 applicationContext 에 없이 VxFileResourceConverter 클래스에서 필요한 경우 등록되있는 다른 객체를 주입하기 위해)
       */
        for (VxFileResourceConverter fileResourceConverter : fileResourceConverters) {
          // Converters are not beans themselves, so their injected fields are filled in here.
          applicationContext.getAutowireCapableBeanFactory().autowireBean(fileResourceConverter);
        }
      }
      if (fileAccessUrlResolver != null) {
        applicationContext.getAutowireCapableBeanFactory().autowireBean(fileAccessUrlResolver);
      }
    }
  }
}
