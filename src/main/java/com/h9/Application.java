/*
 * Boots the forum service and wires two separate databases into MyBatis. Each DataSource bean is
 * bound from its own property prefix, gets its own SqlSessionFactory that loads mapper XML from a
 * folder named for it, and is wrapped in a SqlSessionTemplate. The forum-side beans are marked
 * @Primary, so an unqualified injection of a DataSource, SqlSessionFactory or SqlSessionTemplate
 * receives the forum one. The user side must be requested by bean name.
 */
package com.h9;

import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;

import javax.sql.DataSource;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceBuilder;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 论坛服务入口: 论坛库为默认的 SqlSession, 用户库为 userSqlSessionTemplate
 */
@SpringBootApplication
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	@Bean
	public JsonOrgModule jsonOrgModule() {
		return new JsonOrgModule();
	}

	@Bean
	@Primary
	@ConfigurationProperties(prefix = "spring.datasource")
	public DataSource dataSource() {
		// The builder yields an unconfigured DataSource, and @ConfigurationProperties then binds
		// the spring.datasource.* settings onto it after creation.
		return DataSourceBuilder.create().build();
	}

	@Bean
	@ConfigurationProperties(prefix = "user.datasource")
	public DataSource userDataSource() {
		return DataSourceBuilder.create().build();
	}

	@Bean
	@Primary
	public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
		return sqlSessionFactory(dataSource, "forum");
	}

	@Bean
	public SqlSessionFactory userSqlSessionFactory(@Qualifier("userDataSource") DataSource dataSource)
			throws Exception {
		return sqlSessionFactory(dataSource, "user");
	}

	@Bean
	@Primary
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}

	@Bean
	public SqlSessionTemplate userSqlSessionTemplate(
			@Qualifier("userSqlSessionFactory") SqlSessionFactory userSqlSessionFactory) {
		return new SqlSessionTemplate(userSqlSessionFactory);
	}

	private SqlSessionFactory sqlSessionFactory(DataSource dataSource, String mapperFolder) throws Exception {
		SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
		factoryBean.setDataSource(dataSource);
		// Both model packages are aliased in each factory, so mapper XML on either database may
		// name a forum or user model by its simple class name.
		factoryBean.setTypeAliasesPackage("com.h9.model,com.ninehcom.user.model");
		factoryBean.setMapperLocations(
				new PathMatchingResourcePatternResolver().getResources("classpath:mapper/" + mapperFolder + "/*.xml"));
		Configuration configuration = new Configuration();
		// Lets a column such as created_at fill a field such as createdAt without an explicit
		// result map.
		configuration.setMapUnderscoreToCamelCase(true);
		factoryBean.setConfiguration(configuration);
		return factoryBean.getObject();
	}
}
