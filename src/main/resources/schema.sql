-- The store of the core stand-in (PostgreSQL). Applied at every start: each statement is safe to run again.
create table if not exists repository_config (
  repository_key text primary key,
  type           text   not null,
  package_type   text   not null,
  modified       bigint not null default 0,
  created        bigint not null default 0
);
create table if not exists nodes (
  node_id      bigint primary key,
  node_type    int    not null,
  repo         text   not null,
  node_path    text   not null,
  node_name    text   not null,
  depth        int    not null,
  bin_length   bigint not null default 0,
  modified     bigint not null,
  created      bigint not null,
  sha1_actual  text, md5_actual text, sha256 text
);
create index if not exists nodes_repo_path_idx on nodes (repo, node_path, node_name);
create table if not exists node_props (
  node_id    bigint not null,
  prop_key   text   not null,
  prop_value text
);
create index if not exists node_props_node_idx on node_props (node_id);
create table if not exists binaries (
  sha1 text primary key,
  data bytea not null
);
create table if not exists configs (
  name text primary key,
  data text not null
);
create table if not exists servers (
  id             text primary key,
  url            text   not null,
  state          text   not null,
  version        text   not null,
  start_time     bigint not null,
  last_heartbeat bigint not null
);
create or replace view repos_view as
  select repository_key, type, package_type, modified, created,
         to_tsvector('simple', regexp_replace(repository_key, '[,:;!?''"`()\[\]{}<>+*/=%&|^~#@_$-]+', ' ', 'g')) as repo_ts_vector
  from repository_config;
create or replace view nodes_view as
  select node_id, node_type, repo, node_path, node_name, depth, bin_length, modified, created,
         sha1_actual, md5_actual, sha256,
         case when node_path = '.' then node_name else node_path || '/' || node_name end as full_path,
         to_tsvector('simple', regexp_replace(case when node_path = '.' then node_name else node_path || '/' || node_name end,
                     '[,:;!?''"`()\[\]{}<>+*/=%&|^~#@_$-]+', ' ', 'g')) as node_ts_vector
  from nodes;
