package cyviren.workflow.sdk.service.interfaces;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

/**
 * 获取mapper接口服务，内部自定义
 */
public interface IBaseMapperService<T extends ServiceImpl<?,?>> {
    /**
     * 返回mapper接口服务
     */
    T getServiceImpl();
}
