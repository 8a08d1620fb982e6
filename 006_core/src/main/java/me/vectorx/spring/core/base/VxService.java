package me.vectorx.spring.core.base;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/*
모든 컨포넌트엔 트랜잭션이 추가된다.
*/
@Service
@Transactional(rollbackFor = Throwable.class, isolation = Isolation.DEFAULT)
public interface VxService {
}
