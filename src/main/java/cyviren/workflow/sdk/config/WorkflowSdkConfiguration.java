package cyviren.workflow.sdk.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.autoconfigure.ConfigurationCustomizer;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * What a host imports to use the SDK: its components, its mappers, paging for MariaDB/MySQL, and
 * no underscore-to-camel-case mapping, since the POs name their fields as the columns.
 */
@Configuration
@ComponentScan("cyviren.workflow.sdk")
@MapperScan(basePackages = {"cyviren.workflow.sdk.persistence.domain",
    "cyviren.workflow.sdk.persistence.mappers"}, annotationClass = Mapper.class)
public class WorkflowSdkConfiguration {

  @Bean
  public MybatisPlusInterceptor mybatisPlusInterceptor() {
    MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
    interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL));
    return interceptor;
  }

  @Bean
  public ConfigurationCustomizer snakeCaseColumnsCustomizer() {
    return configuration -> configuration.setMapUnderscoreToCamelCase(false);
  }
}
